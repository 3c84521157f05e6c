/*
 * Key, name, stage and description strings in public Lombok-annotated fields.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2MetaData {
    public String key;
    public String name;
    public String stage;
    public String description;
}
