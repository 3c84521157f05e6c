/*
 * Deployment settings for a component; Lombok adds accessors beside the public fields, and
 * resource and service start non-null.
 */
package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

@Data
public class ComponentSpec {
    public Boolean lazyLoad = false;
    public LoadMode loadMode;

    public Boolean needDB = true;

    public Integer replicas;
    public ComponentResource resource = new ComponentResource();
    public ComponentService service = new ComponentService();
}
