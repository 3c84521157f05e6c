/*
 * Context key with a default value and a description, all strings.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2Context {
    public String contextKey;
    public String defaultValue;
    public String description;
}
