/*
 * UI entry naming a type and a URI, all as strings.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2UiConfig {
    public String name;
    public String type;
    public String uri;
}
