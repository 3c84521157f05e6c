/*
 * Topic name and description, held in public fields with Lombok accessors.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2Message {
    public String topic;
    public String description;
}
