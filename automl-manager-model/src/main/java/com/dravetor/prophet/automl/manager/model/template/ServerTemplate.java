package com.dravetor.prophet.automl.manager.model.template;

import lombok.Data;

/**
 * One server of an AutoML template (AutomlModule.templateMeta is a map of these by server name).
 */
@Data
public class ServerTemplate {
    private String serverMeta;
    private String serverImage;
}
