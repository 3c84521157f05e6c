package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 流程引擎实例详情
 */
@Data
public class FlowengineInfo {
    /**
     * 流程引擎实例 id
     */
    private Integer engineId;
    /**
     * 流程引擎实例 key，用计算组件注册接入
     */
    private String engineKey;
    /**
     * 流程引擎模版 id，用于模版及组件管理
     */
    private Integer engineTemplateId;
    /**
     * 流程模版 id
     */
    private Integer instanceId;
    /**
     * 工作空间 id
     */
    private Integer workspaceId;
}
