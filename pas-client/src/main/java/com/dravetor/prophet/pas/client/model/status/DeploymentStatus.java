/*
 * Holds a deployment's replica counts, conditions and per-pod statuses; Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.dravetor.prophet.pas.client.model.status;

import lombok.Data;

@Data
public class DeploymentStatus {
    private int replicas;
    private int updatedReplicas;
    private int readyReplicas;
    private int availableReplicas;
    private int unavailableReplicas;
    private DeploymentCondition[] conditions;
    private PodStatus[] podStatuses;
    private String calcStatus;
}
