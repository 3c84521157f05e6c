package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

/**
 * A message topic the component produces to or subscribes.
 */
@Data
public class Message {
    private String topic;
    private String description;
}
