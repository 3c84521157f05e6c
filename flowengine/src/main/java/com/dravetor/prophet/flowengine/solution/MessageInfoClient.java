/*
 * Sends message configuration, subscriptions and published messages, and polls for messages, for
 * one engine key and component key taken from FlowEngineClient at construction. The config paths
 * (create, update, subscribe) manage topic setup. The log paths (producer, poll) carry the message
 * traffic. Every call is a POST on the shared HTTP operator and returns the Response data. Every
 * method declares throws Exception, so callers must handle or propagate it.
 */
package com.dravetor.prophet.flowengine.solution;

import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.spi.MessageInfo;
import com.dravetor.prophet.flowengine.core.spi.MessageLog;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * 消息组件客户端
 */
public class MessageInfoClient {

    private FlowEngineClient flowEngineClient;

    // message url
    private String MESSAGE_URL;

    // 流程引擎实例 key，用计算组件注册接入
    private String engineKey;
    // 计算组件名称
    private String component;

    public MessageInfoClient(FlowEngineClient flowEngineClient) {

        this.flowEngineClient = flowEngineClient;

        // Joined without a separator, so the server URL needs a trailing slash.
        this.MESSAGE_URL = flowEngineClient.getServerUrl() + "message";
        this.engineKey = flowEngineClient.getEngineKey();
        this.component = flowEngineClient.getComponentKey();
    }


    /**
     * 注册消息信息
     */
    public MessageInfo registerMessageInfo(MessageInfo messageInfo) throws Exception {

        // Key k1 and component c1 give the server URL followed by message/k1/config/c1/create.
        String url = String.format("%s/%s/config/%s/create", this.MESSAGE_URL, this.engineKey, this.component);

        Response<MessageInfo> info = this.flowEngineClient.getHttpOperator().postFor(url, messageInfo,
                new TypeReference<Response<MessageInfo>>() {});

        return info.getData();
    }

    /**
     * 修改消息信息
     */
    public MessageInfo updateMessageInfo(MessageInfo messageInfo) throws Exception {
        // Update posts to the same config branch as create, with an update suffix.
        String url = String.format("%s/%s/config/%s/update", this.MESSAGE_URL, this.engineKey, this.component);

        Response<MessageInfo> info = this.flowEngineClient.getHttpOperator().postFor(url, messageInfo,
                new TypeReference<Response<MessageInfo>>() {});

        return info.getData();
    }


    /**
     * 消息触发者统一管理
     */
    public MessageInfo subscribeMessageInfo(String topic, String trigger) throws Exception {
        // The topic is the last path segment, and the trigger string itself is the POST body.
        String url = String.format("%s/%s/config/%s/subscribe/%s", this.MESSAGE_URL, this.engineKey, this.component, topic);

        Response<MessageInfo> info = this.flowEngineClient.getHttpOperator().postFor(url, trigger,
                new TypeReference<Response<MessageInfo>>() {});

        return info.getData();
    }

    /**
     * 消息生产者接口，配置统一组件下的消息推送
     */
    public Boolean producerMessageInfo(String topic, String message) throws Exception {
        // Publishing uses the log branch, not config; the raw message string is the body, and the
        // server answers with a Boolean.
        String url = String.format("%s/%s/log/%s/producer/%s", this.MESSAGE_URL, this.engineKey, this.component, topic);

        Response<Boolean> info = this.flowEngineClient.getHttpOperator().postFor(url, message,
                new TypeReference<Response<Boolean>>() {});

        return info.getData();
    }


    /**
     * 消息消费者统一接口
     */
    public List<MessageLog> pollMessageLog(String topic) throws Exception {

        // Polling uses the POST overload with no body on the log branch, with the topic as the
        // last segment.
        String url = String.format("%s/%s/log/%s/poll/%s", this.MESSAGE_URL, this.engineKey, this.component, topic);

        Response<List<MessageLog>> info = this.flowEngineClient.getHttpOperator().postFor(url,new TypeReference<Response<List<MessageLog>>>() {});

        return info.getData();
    }
}
