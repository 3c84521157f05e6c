/*
 * Holds a cron expression with a start and an end time.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.data;

import java.util.Date;

import lombok.Data;

@Data
public class Schedule {
    private String cron;
    private Date startTime;
    private Date endTime;
}
