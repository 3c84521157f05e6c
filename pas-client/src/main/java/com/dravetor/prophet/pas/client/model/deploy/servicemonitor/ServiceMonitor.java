package com.dravetor.prophet.pas.client.model.deploy.servicemonitor;

import io.kubernetes.client.models.V1ObjectMeta;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A Prometheus ServiceMonitor resource: which services' metrics endpoints are scraped.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ServiceMonitor {
    private String apiVersion;
    private String kind;
    private V1ObjectMeta metadata;
    private ServiceMonitorSpec spec;
}
