/*
 * Lombok data holder with two strings: server meta and server image.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class OnlinePredictorTemplateDto {
    private String serverMeta;
    private String serverImage;
}
