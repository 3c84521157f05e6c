/*
 * Maps gateway API settings stored under hyphenated JSON keys.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class GwApiConfs {
    /**
     * Jackson and Gson annotations name the same hyphenated key, so either library reads and
     * writes identical JSON.
     */
    @JsonProperty("listen-paths")
    @SerializedName("listen-paths")
    private String listenPaths;

    @JsonProperty("enable-auth")
    @SerializedName("enable-auth")
    private Boolean enableAuth;

    @JsonProperty("stripe-url")
    @SerializedName("stripe-url")
    private Boolean stripeUrl;
}
