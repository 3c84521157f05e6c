/*
 * Constant status strings matching the deployment condition types Available and ReplicaFailure.
 */
package com.dravetor.prophet.pas.client.model.status;

public interface DeploymentStatusType {
    String DeploymentStatusValiable = "Available";
    String DeploymentStatusReplicaFailure = "ReplicaFailure";
}
