/*
 * Pairs a backend name with a template of any type.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2RawSetting {
    public String backend;

    public Object template;
}
