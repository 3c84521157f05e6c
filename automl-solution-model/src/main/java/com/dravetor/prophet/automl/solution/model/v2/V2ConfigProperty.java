/*
 * Config entry: key, type name, default value and description, all strings.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2ConfigProperty {
    public String key;
    public String type;
    public String defaultValue;
    public String description;
}
