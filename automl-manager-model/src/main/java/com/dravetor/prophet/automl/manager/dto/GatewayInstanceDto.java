/*
 * Holds an engine name, component name and gateway URL as plain strings.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class GatewayInstanceDto {
    private String engineName;
    private String componentName;
    private String gatewayUrl;
}
