/*
 * Holds the solution's components in a list that starts empty and mutable.
 */
package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class AsolMeta {
    private List<AsolComponent> scComponents = new ArrayList<>();
}
