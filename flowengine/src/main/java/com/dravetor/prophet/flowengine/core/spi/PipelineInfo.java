/*
 * A pipeline run or deployment: template id, status and the parameters it started with.
 */
package com.dravetor.prophet.flowengine.core.spi;

import java.util.Map;

import lombok.Data;

/**
 * 流程实例：一次运行或一次部署
 */
@Data
public class PipelineInfo {
    private Integer id;
    private Integer pipelineTemplateId;
    private String status;
    private Map<String, Object> parameters;
}
