/*
 * Keeps one application's record as a Lombok @Data bean, so accessors, equals, hashCode and
 * toString are generated, except the hand-written runningInstance setter, which Lombok then leaves
 * alone. The live deployment and its origin template share the DeployInstance type; endpoints sit
 * in a separate ServiceRuntimeConfig.
 */
package com.dravetor.prophet.automl.manager.model.service;

import com.dravetor.prophet.automl.manager.model.enums.ServerStatus;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import lombok.Data;

import java.util.Date;
import java.util.Map;

@Data
public class FlowengineApplication {

    private String appKey;

    private String gkv;

    private ServerStatus status;

    private String name;

    private String appDesc;

    private Integer workspaceId;

    private String applyUser;

    private Date createTime;

    private Date updateTime;

    private DeployInstance runningInstance;

    private DeployInstance originTemplate;

    private ServiceRuntimeConfig serviceRuntimeConfig;

    private Map<String, Object> placeholders;

    private Map<String, Object> configItems;

    private String source;

    // clears the instance's timestamps before keeping it
    public void setRunningInstance(DeployInstance runningInstance) {
        // A null argument throws NullPointerException here, before the field is touched, so the
        // field keeps its old value.
        runningInstance.setUpdatedAt(null);
        runningInstance.setCreatedAt(null);
        this.runningInstance = runningInstance;
    }
}
