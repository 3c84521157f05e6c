/*
 * Record of one pipeline run, with its template id, status and once flag.
 */
package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 批处理流程历史
 */
@Data
public class PipelineHistoryInfo {
    private Integer id;
    private Integer pipelineTemplateId;
    private String status;
    /**
     * false 表示定时任务的运行
     */
    private Boolean once;
}
