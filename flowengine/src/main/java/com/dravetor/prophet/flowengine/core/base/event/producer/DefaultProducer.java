/*
 * Sends string messages to a topic through a MessageInfoClient. The MessageInfoClient is built on
 * a FlowEngineClient, given directly or taken from a Configuration's shared client.
 */
package com.dravetor.prophet.flowengine.core.base.event.producer;

import com.dravetor.prophet.flowengine.config.Configuration;
import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.solution.MessageInfoClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultProducer implements Producer {

    private static final Logger log = LoggerFactory.getLogger(DefaultProducer.class);
    private MessageInfoClient messageInfoClient;

    private String topic;

    public DefaultProducer(Configuration configuration) {
        FlowEngineClient flowEngineClient = configuration.getClient();
        messageInfoClient = new MessageInfoClient(flowEngineClient);
    }

    public DefaultProducer(FlowEngineClient flowEngineClient) {
        messageInfoClient = new MessageInfoClient(flowEngineClient);
    }

    /**
     * Each call forwards the topic and message unchanged; the topic argument is not stored, so one
     * producer can send to many topics.
     */
    @Override
    public void send(String topic, String message) throws Exception {
        messageInfoClient.producerMessageInfo(topic, message);
    }
}
