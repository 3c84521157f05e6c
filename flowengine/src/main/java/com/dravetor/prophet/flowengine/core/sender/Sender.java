package com.dravetor.prophet.flowengine.core.sender;

/**
 * 消息发送器
 */
public interface Sender {

    /**
     * 发送json
     *
     * @param topic
     * @param json
     * @return
     */
    String sendJson(String topic, String json);

}
