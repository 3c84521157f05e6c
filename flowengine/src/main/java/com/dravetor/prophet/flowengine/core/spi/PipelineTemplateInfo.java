/*
 * Pipeline template with its name, status and the engine template it belongs to.
 */
package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 流程模版
 */
@Data
public class PipelineTemplateInfo {
    private Integer id;
    /**
     * 流程引擎模版 id
     */
    private Integer engineTemplateId;
    private String name;
    private String status;
}
