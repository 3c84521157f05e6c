/*
 * Wraps a single online predictor template with Lombok-generated accessors.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class FlowEngineTemplateDto {
    private OnlinePredictorTemplateDto onlinePredictorTemplate;
}
