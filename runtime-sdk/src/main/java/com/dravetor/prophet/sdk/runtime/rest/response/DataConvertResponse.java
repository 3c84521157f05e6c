package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;

import lombok.Data;

/**
 * The export job and the path the file is written to.
 */
@Data
public class DataConvertResponse {
    private Job job;
    private String path;
}
