/*
 * Pairs an id and class name with a deploy Config.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.dravetor.prophet.pas.client.model.deploy.Config;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class DeployInstanceOrig {
    String id;

    /**
     * Jackson and Gson both map this field to the JSON key class, which Java reserves as a
     * keyword.
     */
    @JsonProperty(value = "class")
    @SerializedName(value = "class")
    private String clazz;

    private Config origConfig;
}
