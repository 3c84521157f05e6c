package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;

import lombok.Data;

/**
 * The load job and the table it fills.
 */
@Data
public class DataLoadResponse {
    private Job job;
    private Table table;
}
