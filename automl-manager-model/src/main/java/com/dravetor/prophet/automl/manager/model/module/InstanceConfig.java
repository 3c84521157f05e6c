/*
 * Lombok-generated data holder for one instance's Kubernetes objects: a single ConfigMap plus
 * deployments and services, each in a string-keyed map.
 */
package com.dravetor.prophet.automl.manager.model.module;

import com.dravetor.prophet.pas.client.model.deploy.servicemonitor.ServiceMonitor;

import io.fabric8.kubernetes.api.model.ConfigMap;
import io.fabric8.kubernetes.api.model.Service;
import io.fabric8.kubernetes.api.model.apps.Deployment;

import lombok.Data;

import java.util.Map;

@Data
public class InstanceConfig {
    private ConfigMap configmap;
    private Map<String, Deployment> deployments;
    private Map<String, Service> services;
    /**
     * Holds one ServiceMonitor, not a map like the two fields above.
     */
    @Deprecated
    private ServiceMonitor serviceMonitors;
}
