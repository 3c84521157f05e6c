/*
 * Holds deploy settings as a Lombok bean: scheduling and general options, a Kubernetes config map,
 * string-keyed deployments, services and service monitors, and log configuration, each read and
 * written through generated getters and setters.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.deploy;

import com.dravetor.prophet.pas.client.model.deploy.LogConfigEntry;
import com.dravetor.prophet.pas.client.model.deploy.Options;
import com.dravetor.prophet.pas.client.model.deploy.ScheduleOptions;
import com.dravetor.prophet.pas.client.model.deploy.servicemonitor.ServiceMonitor;

import io.kubernetes.client.models.V1ConfigMap;
import io.kubernetes.client.models.V1Service;
import io.kubernetes.client.models.V1beta2Deployment;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * The all-args constructor takes fields in declaration order, so reordering fields silently
 * changes its parameter order.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Config {

    private ScheduleOptions scheduleOpts;
    private Options options;
    private V1ConfigMap configmap;
    /**
     * Uses the Kubernetes client's apps/v1beta2 Deployment model, not the apps/v1 one.
     */
    private Map<String, V1beta2Deployment> deployments;
    private Map<String, V1Service> services;
    /**
     * Two string-key levels lead to an array of entries, so a lookup must null-check both map
     * levels.
     */
    private Map<String, Map<String, LogConfigEntry[]>> logconfig;
    private Map<String, ServiceMonitor> servicemonitors;
}
