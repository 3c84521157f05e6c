/*
 * Lombok data holder for one deployment's state: desired and available replica counts, status and
 * message text, String-keyed container resources and the array of pods.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.deploy;

import com.dravetor.prophet.pas.client.model.deploy.PodInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Map;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class DeployInfo {
    private int replica;
    private int availableReplicas;
    private String status;
    private String message;
    private Map<String, ContainerInfo> containers;
    private PodInfo[] pods;
}
