package com.dravetor.prophet.sdk.runtime.rest.response;

import com.dravetor.prophet.sdk.runtime.domain.element.job.Job;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Graph;

import lombok.Data;

/**
 * The load job and the graph it fills.
 */
@Data
public class GraphLoadResponse {
    private Job job;
    private Graph graph;
}
