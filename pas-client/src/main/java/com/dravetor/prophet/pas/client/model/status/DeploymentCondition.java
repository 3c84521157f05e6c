package com.dravetor.prophet.pas.client.model.status;

import lombok.Data;

/**
 * A Kubernetes deployment condition, e.g. type "Available" with status "True".
 */
@Data
public class DeploymentCondition {
    private String type;
    private String status;
    private String reason;
    private String message;
}
