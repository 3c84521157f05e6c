package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

/**
 * Fields are public and also get Lombok accessors; both stay null until set.
 */
@Data
public class ComponentService {
    // the open port of pod
    public Integer port;

    // the open port that external service can access
    public Integer targetPort;
}
