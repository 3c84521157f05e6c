/*
 * Groups three endpoint strings for a running service into a Lombok @Data bean.
 */
package com.dravetor.prophet.automl.manager.model.service;

import lombok.Data;

@Data
public class ServiceRuntimeConfig {
    private String serviceEndpoint;

    private String readinessUrl;

    private String uiEndpoint;
}
