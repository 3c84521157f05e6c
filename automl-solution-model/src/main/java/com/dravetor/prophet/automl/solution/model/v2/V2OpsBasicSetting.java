/*
 * Holds the basic runtime settings for deploying a component: load mode, replica count, log and
 * monitoring URLs, UI entries, external service, resources and service.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import com.dravetor.prophet.automl.solution.model.ComponentResource;
import com.dravetor.prophet.automl.solution.model.ComponentService;
import com.dravetor.prophet.automl.solution.model.LoadMode;
import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, though every field is also
 * public.
 */
@Data
public class V2OpsBasicSetting {
    public LoadMode loadMode;

    public Integer replicas; // number of replicas

    /**
     * log path
     */
    public String logPath;

    /**
     * prefer url of probe
     */
    public String livenessUrl;

    /**
     * prefer prometheus metric url
     */
    public String prometheusUrl;

    public Boolean needDB;

    public List<V2UiConfig> uiEntry;

    public V2OpsLogicServerConfig externalService;

    public List<V2UiConfig> uiConfig;

    /**
     * Starts as an empty object, as does service below, so it is never null unless a setter
     * assigns null.
     */
    public ComponentResource resource = new ComponentResource();

    public ComponentService service = new ComponentService();

    public String homePageUri;
}
