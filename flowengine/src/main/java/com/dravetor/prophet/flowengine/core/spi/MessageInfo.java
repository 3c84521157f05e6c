/*
 * Topic that a component registers or subscribes to in one engine, with a trigger.
 */
package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 消息信息：组件注册或订阅的 topic
 */
@Data
public class MessageInfo {
    private Integer id;
    private String engineKey;
    private String component;
    private String topic;
    /**
     * 订阅时的触发者
     */
    private String trigger;
}
