package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Model;

import lombok.Data;

/**
 * The import job and the model it fills.
 */
@Data
public class ModelLoadResponse {
    private Job job;
    private Model model;
}
