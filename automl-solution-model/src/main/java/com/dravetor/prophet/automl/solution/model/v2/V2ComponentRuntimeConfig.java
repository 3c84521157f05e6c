/*
 * Carries a single gateway URI string; Lombok @Data adds accessors.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2ComponentRuntimeConfig {

    public String gatewayUri;
}
