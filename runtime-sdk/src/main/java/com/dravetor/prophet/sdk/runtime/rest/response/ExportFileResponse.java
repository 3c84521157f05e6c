package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.enumeration.JobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;

import lombok.Data;

/**
 * An exported table file: where it is and whether its export has finished.
 */
@Data
public class ExportFileResponse {
    private String path;
    private StorageFormat storageFormat;
    private JobStatus status;
}
