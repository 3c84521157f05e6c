/*
 * Lombok data holder that summarises an instance in three String-keyed maps: deployment states,
 * service details and arrays of monitor endpoints.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.deploy;

import com.dravetor.prophet.pas.client.model.deploy.ServiceInfo;
import com.dravetor.prophet.pas.client.model.deploy.servicemonitor.Endpoint;

import lombok.Data;

import java.util.Map;

@Data
public class InstanceDigest {
    private Map<String, DeployInfo> deploys;
    private Map<String, ServiceInfo> services;
    private Map<String, Endpoint[]> serviceMonitors;
}
