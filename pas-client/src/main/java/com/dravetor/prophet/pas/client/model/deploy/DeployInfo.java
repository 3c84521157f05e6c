/*
 * Reports one deployment's state: desired and available replica counts, a status with its message,
 * per-container resources keyed by string, and its pods.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DeployInfo {
    private int replica;
    private int availableReplicas;
    private String status;
    private String message;
    private Map<String, ContainerInfo> containers;
    private PodInfo[] pods;
}
