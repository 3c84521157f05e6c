/*
 * Context entry of one flow engine instance: a key and value owned by a component.
 */
package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 上下文信息
 */
@Data
public class ContextInfo {
    private Integer id;
    /**
     * 流程引擎实例 key
     */
    private String engineKey;
    /**
     * 计算组件名称
     */
    private String component;
    private String contextKey;
    private String contextValue;
}
