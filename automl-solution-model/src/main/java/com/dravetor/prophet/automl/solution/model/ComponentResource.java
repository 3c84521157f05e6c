package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

@Data
public class ComponentResource {
    // cpu of each pod, e.g. "1" or "500m"
    public String cpu;

    // memory of each pod, e.g. "2Gi"
    public String memory;
}
