/*
 * Configures an optional external logic server; mode and dbMode start with string defaults.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2OpsLogicServerConfig {
    private Boolean enable;

    private String mode = "Exclusive";

    private String dbMode = "Alone";

    private String serviceEndpoint;

    private String portalListenPath;
}
