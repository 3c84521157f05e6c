package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.FileData;

import lombok.Data;

/**
 * The load job and the file data it fills.
 */
@Data
public class FileDataLoadResponse {
    private Job job;
    private FileData fileData;
}
