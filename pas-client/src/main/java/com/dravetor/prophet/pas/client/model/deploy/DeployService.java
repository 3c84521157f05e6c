/*
 * Holds a deployment of a registered service both as sent to PAS and as read back. The fluent
 * setters below return this, so a request can be built in one chain.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * A deployment of a registered service (serviceId): its class, config and params as deployed,
 * and the digest PAS reports.
 */
@Data
public class DeployService implements IDeployDeployment {
    private String id;
    /**
     * The registry service this deployment starts from; it has no fluent setter below.
     */
    private String serviceId;
    /**
     * The JSON key is the Java keyword "class", so both Gson and Jackson are told to map it to
     * clazz.
     */
    @SerializedName("class")
    @JsonProperty("class")
    private String clazz;
    private Config config;
    private InstanceDigest digest;
    private String nsId;
    private Map<String, Object> params;
    private String status;
    private String user;
    private Integer workspaceId;
    private DateTime createdAt;
    private DateTime updatedAt;

    /**
     * Each fluent setter assigns one field and returns this; status, digest and the timestamps
     * have none.
     */
    public DeployService id(String id) {
        this.id = id;
        return this;
    }

    public DeployService user(String user) {
        this.user = user;
        return this;
    }

    public DeployService clazz(String clazz) {
        this.clazz = clazz;
        return this;
    }

    public DeployService nsId(String nsId) {
        this.nsId = nsId;
        return this;
    }

    public DeployService workspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
        return this;
    }

    public DeployService params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public DeployService config(Config config) {
        this.config = config;
        return this;
    }
}
