/*
 * Holds a gateway URI and a logic flag that defaults to false.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class ComponentConfigDto {
    private String gatewayUri;
    private Boolean logic = false;
}
