/*
 * Pairs config property and form UI lists, both null until set.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import java.util.List;

import lombok.Data;

@Data
public class V2ConfigSetting {

    public List<V2ConfigProperty> configProperties;
    public List<V2FormUi> formUi;
}
