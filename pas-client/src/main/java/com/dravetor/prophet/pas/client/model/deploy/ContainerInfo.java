/*
 * Holds a container's cpu and memory values as strings.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ContainerInfo {
    /**
     * Gson and Jackson both map field cup to the JSON key "cpu".
     */
    @SerializedName("cpu")
    @JsonProperty("cpu")
    private String cup;
    private String mem;
}
