/*
 * Holds registry, app and extra metadata settings plus flags and paths for Hadoop and Spark
 * config; besides the Lombok setters, three fluent methods set a field and return this, so calls
 * can be chained.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * "options": {
 * "registryUrl": "",
 * "appName": "",
 * "extraMeta": {
 * "openapi": "<OPENAPI_TOKEN>",
 * "instanceName": "test",
 * "workspaceId": "1",
 * "namespaceId": "default"
 * }
 * }
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Options {
    private String registryUrl;
    private String appName;
    Map<String, String> extraMeta;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean requireHadoopConfig;
    private String hadoopConfigPath;
    private Boolean requireSparkConfig;
    private String sparkConfigPath;

    public Options registryUrl(String registryUrl) {
        this.registryUrl = registryUrl;
        return this;
    }

    public Options appName(String appName) {
        this.appName = appName;
        return this;
    }

    public Options extraMeta(Map<String, String> extraMeta) {
        this.extraMeta = extraMeta;
        return this;
    }
}
