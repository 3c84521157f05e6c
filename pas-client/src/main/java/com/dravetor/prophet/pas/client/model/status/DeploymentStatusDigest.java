/*
 * A condensed deployment status with the same replica counts, plus status text, a message and pod
 * digests keyed by string, all with Lombok-generated accessors.
 */
package com.dravetor.prophet.pas.client.model.status;

import java.util.Map;

import lombok.Data;

@Data
public class DeploymentStatusDigest {
    private int replicas;
    private int updatedReplicas;
    private int readyReplicas;
    private int availableReplicas;
    private int unavailableReplicas;

    private String status;
    private String calcStatus;
    private String message;
    private Map<String, PodStatusDigest> podStatuses;
}
