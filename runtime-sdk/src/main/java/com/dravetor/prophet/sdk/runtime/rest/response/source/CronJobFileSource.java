package com.dravetor.prophet.sdk.runtime.rest.response.source;

import lombok.Data;

/**
 * A file that a cron job loaded into the group.
 */
@Data
public class CronJobFileSource {
    private String cronJobPrn;
    private String path;
}
