package com.dravetor.prophet.flowengine.core.base.event.consumer;

import com.dravetor.prophet.flowengine.core.spi.MessageLog;

import java.util.List;

/**
 * Contract for pulling MessageLog records from a topic; poll and commitSync work on lists of those
 * records.
 */
public interface Consumer {

    /**
     * 订阅topic
     * @param topic Topic
     * @throws Exception Exception
     */
    void subscribe(String topic) throws Exception;

    /**
     * 取消订阅topic
     * @param topic topic
     */
    void unsubscribe(String topic);

    /**
     * 拉取
     * @return List
     * @throws Exception Exception
     */
    List<MessageLog> poll() throws Exception;

    /**
     * commit
     * @param messageLogList  结果集
     */
    void commitSync(final List<MessageLog> messageLogList);


}
