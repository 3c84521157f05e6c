/*
 * One message text produced to a topic by a named component of an engine.
 */
package com.dravetor.prophet.flowengine.core.spi;

import lombok.Data;

/**
 * 生产到 topic 的一条消息
 */
@Data
public class MessageLog {
    private Integer id;
    private String engineKey;
    /**
     * 生产者组件名称
     */
    private String component;
    private String topic;
    private String message;
}
