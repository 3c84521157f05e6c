/*
 * Lombok data holder for online predictor settings: resource sizes, replica count, Kafka
 * feature-log settings and extra pod environment variables.
 */
package com.dravetor.prophet.automl.manager.model.module;

import lombok.Data;

import java.util.Map;

@Data
public class OnlinePredictorEnvironment {
    private Integer automlModuleId;
    private String modelPrn;
    /**
     * Memory and cpu are kept as plain strings and are not parsed here.
     */
    private String memory;
    private String cpu;
    private Boolean featureLogEnabled;
    private String kafkaEndpoints;
    private String kafkaFeatureTopic;
    private Integer replica;
    private String moduleSrcUri;
    private String feMainTable;
    private Map<String, String> podEnvironment;
    private Integer scTemplateId;
}
