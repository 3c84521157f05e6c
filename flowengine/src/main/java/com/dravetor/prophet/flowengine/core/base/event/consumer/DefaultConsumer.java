/*
 * Reads message logs for one topic through a MessageInfoClient. The MessageInfoClient is built on
 * a FlowEngineClient, given either directly or taken from a Configuration's shared client.
 * subscribe must succeed before poll, because poll refuses to run until a topic is recorded.
 */
package com.dravetor.prophet.flowengine.core.base.event.consumer;

import com.dravetor.prophet.flowengine.config.Configuration;
import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.exceptions.MessageStrategyErrorException;
import com.dravetor.prophet.flowengine.core.spi.MessageLog;
import com.dravetor.prophet.flowengine.solution.MessageInfoClient;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认消费者
 */
public class DefaultConsumer implements Consumer {

    private static final Logger log = LoggerFactory.getLogger(DefaultConsumer.class);

    private MessageInfoClient messageInfoClient;

    /**
     * Set only after the subscribe request returns without throwing, and empty until then.
     */
    private String topic;

    public DefaultConsumer(Configuration configuration) {
        FlowEngineClient flowEngineClient = configuration.getClient();
        messageInfoClient = new MessageInfoClient(flowEngineClient);
    }

    public DefaultConsumer(FlowEngineClient flowEngineClient) {
        messageInfoClient = new MessageInfoClient(flowEngineClient);
    }

    /**
     * Sends the subscribe request with an empty second argument, then records the topic; a failed
     * request leaves the previous topic in place.
     */
    @Override
    public void subscribe(String topic) throws Exception {
        messageInfoClient.subscribeMessageInfo(topic, "");
        this.topic = topic;
    }

    @Override
    public void unsubscribe(String topic) {

    }

    @Override
    public List<MessageLog> poll() throws Exception {
        // A null or empty topic means no subscribe has succeeded yet, so polling is rejected.
        if (StringUtils.isEmpty(topic)) {
            throw new MessageStrategyErrorException("not subscribe topic");
        }
        return messageInfoClient.pollMessageLog(topic);
    }

    @Override
    public void commitSync(List<MessageLog> messageLogList) {

    }


}
