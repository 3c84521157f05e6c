package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import lombok.Data;

/**
 * The cluster application that runs a job.
 */
@Data
public class ApplicationInfo {

    private String applicationId;

    private String state;
}
