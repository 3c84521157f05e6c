package com.dravetor.prophet.pas.client.model.service;

import com.dravetor.prophet.pas.client.model.deploy.Config;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A service in the PAS registry: a named, versioned config that service deployments start from.
 */
@Data
public class Service {
    private String id;
    private String name;
    private String version;
    @SerializedName("public")
    @JsonProperty("public")
    private Boolean isPublic;
    @SerializedName("system")
    @JsonProperty("system")
    private Boolean isSystem;
    private String description;
    private Config config;
}
