package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageSet;

import lombok.Data;

/**
 * The load job and the image set it fills.
 */
@Data
public class LoadImageSetResponse {
    private Job job;
    private ImageSet imageSet;
}
