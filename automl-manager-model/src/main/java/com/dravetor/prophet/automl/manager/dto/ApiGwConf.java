/*
 * Maps the JSON key gw-api-confs to a list of GwApiConfs for both Jackson and Gson.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

import java.util.List;

@Data
public class ApiGwConf {
    /**
     * Each library reads only its own annotation, so without both, one of them would not bind the
     * hyphenated key.
     */
    @JsonProperty("gw-api-confs")
    @SerializedName("gw-api-confs")
    List<GwApiConfs> gwApiConfs;

    public List<GwApiConfs> getGwApiConfs() {
        return gwApiConfs;
    }

    @JsonProperty("gw-api-confs")
    public void setGwApiConfs(List<GwApiConfs> gwApiConfs) {
        this.gwApiConfs = gwApiConfs;
    }
}
