/*
 * Lombok-generated accessors make this a mutable holder for service URLs, engine identifiers, run
 * mode and workspace details.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class AutomlSystemParamDto {
    private String serviceUrl;
    private String selfLearnerUrl;
    private String batchPredictorUrl;
    private Integer engineId;
    private Integer engineTemplateId;
    private String runMode;
    private String engineKey;
    private String engineName;
    private Boolean singleTable;
    
    private Integer workspaceId;
    private Integer instanceId;
    private String versionName;

    /**
     * Boxed Boolean, so an unset flag stays null rather than false.
     */
    private Boolean isTemplateDebug;
}
