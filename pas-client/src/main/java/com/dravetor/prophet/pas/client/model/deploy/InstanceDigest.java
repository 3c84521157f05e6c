/*
 * Groups deploy, service and service-monitor state in three string-keyed maps, as in the JSON
 * shape below; each monitor key maps to an endpoint array.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import com.dravetor.prophet.pas.client.model.deploy.servicemonitor.Endpoint;

import lombok.Data;

import java.util.Map;

/**
 * {
 * "deploys": {},
 * "services": {},
 * "serviceMonitors": {}
 * }
 **/
@Data
public class InstanceDigest {
    private Map<String, DeployInfo> deploys;
    private Map<String, ServiceInfo> services;
    private Map<String, Endpoint[]> serviceMonitors;
}
