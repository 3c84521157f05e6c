/*
 * A scheduled job element that holds where files are read from and where they are written, the
 * Schedule, name and path patterns, a string config map and a CronJobStatus; its identity fields
 * come from Element through BaseJob.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.job;

import com.dravetor.prophet.sdk.runtime.domain.element.data.Schedule;
import com.dravetor.prophet.sdk.runtime.enumeration.CronJobStatus;
import com.dravetor.prophet.sdk.runtime.rest.request.FileRequest;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A scheduled file load, made from a CronJobFileRequest.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CronJob extends BaseJob {
    /**
     * Reuses the single-file source of FileRequest.
     */
    private FileRequest.FileSource dataSource;
    private Target dataTarget;
    private Schedule schedule;
    private String namePattern;
    private String pathPattern;
    private Map<String, String> config;
    private CronJobStatus status;
}
