/*
 * Holds one entry of the deployment list. It carries the fields of both DeployInstance and
 * DeployService, including serviceId, and type tells the two kinds apart.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * A deployment of either type ("Instance" or "Service") as the deployment list reports it.
 */
@Data
public class DeploymentDigest {
    private String id;
    private String type;
    /**
     * Mapped from the JSON key "class" for both Gson and Jackson.
     */
    @SerializedName("class")
    @JsonProperty("class")
    private String clazz;
    private String serviceId;
    private Config config;
    private InstanceDigest digest;
    private String nsId;
    private Map<String, Object> params;
    private String status;
    private String user;
    private Integer workspaceId;
    private DateTime createdAt;
    private DateTime updatedAt;
}
