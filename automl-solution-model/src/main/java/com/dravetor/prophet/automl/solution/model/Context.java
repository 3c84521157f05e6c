package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

/**
 * A context entry the component reads or writes in the flow engine.
 */
@Data
public class Context {
    private String contextKey;
    private String contextValue;
    private String description;
}
