/*
 * Builds a client for the flow-engine service. The constructor creates an HTTP operator carrying
 * the access key and fetches the engine's info with a blocking GET. It then adds the returned
 * workspace id as a header for every later request. Other code gets the operator, the pipeline
 * base URL and the fetched info from the getters, so a client exists only once that first request
 * has succeeded.
 */
package com.dravetor.prophet.flowengine.core.client;

import com.dravetor.prophet.flowengine.core.sender.http.SyncHttpOperator;
import com.dravetor.prophet.flowengine.core.spi.FlowengineInfo;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;

/**
 * flow-engine 客户端
 */
public class FlowEngineClient {
    private String componentKey;
    private String engineKey;
    private String accessKey;
    private String flowEngineUrl;
    private String V1;

    private FlowengineInfo flowengineInfo;
    private SyncHttpOperator httpOperator;

    FlowEngineClient(Builder builder) {
        this.componentKey = builder.componentKey;
        this.engineKey = builder.engineKey;
        this.flowEngineUrl = builder.flowEngineUrl;
        this.accessKey = builder.accessKey;
        // Base URL for pipeline calls, ending in a slash; a flowEngineUrl that ends in "/" yields
        // a double slash here.
        this.V1 = this.flowEngineUrl +  "/flowengine/v1/engines/pipeline/";

        // Allows up to 10 connections in total and 10 per route. The operator keeps this map, so
        // the workspace header added below lands in it too.
        httpOperator = new SyncHttpOperator(10, 10, new HashMap<String, String>() {{
            put("Access-Key", accessKey);
        }});
        // For engineKey "e1" the query ends in "engineKey=e1"; the key is inserted as given,
        // without URL encoding.
        String url = String.format("%s/automl/v1/system/getParamWithoutTemplate?engineKey=%s", flowEngineUrl, engineKey);
        Response<FlowengineInfo> response = httpOperator.getFor(url, new TypeReference<Response<FlowengineInfo>>() {});
        this.flowengineInfo = response.getData();
        // Added after the info request, so only that first GET goes out without the workspace
        // header; a null data body makes this line throw NullPointerException.
        httpOperator.addHeader("X-Prophet-Workspace-Id", String.valueOf(this.flowengineInfo.getWorkspaceId()));

    }

    /**
     * http请求同步工具类
     * @return HttpOperator
     */
    public HttpOperator getHttpOperator(){
        return this.httpOperator;
    }

    /**
     * get request url
     * @return ServerUrl
     */
    public String getServerUrl() {
        return this.V1;
    }

    public String getFlowEngineUrl() {
        return flowEngineUrl;
    }

    /**
     * 获取flowengine信息
     * @return FlowengineInfo
     */
    public FlowengineInfo getFlowengineInfo() {
        return this.flowengineInfo;
    }

    /**
     * ComponentKey
     *
     * @return ComponentKey
     */
    public String getComponentKey() {
        return this.componentKey;
    }

    /**
     * EngineKey
     *
     * @return EngineKey
     */
    public String getEngineKey() {
        return this.engineKey;
    }

    /**
     * Builder 构建类
     */
    public static class Builder {

        private String componentKey;
        private String engineKey;
        private String accessKey;
        private String flowEngineUrl;

        /**
         * 构造方法
         * @param componentKey
         * @param engineKey
         * @param flowEngineUrl
         */
        public Builder(String componentKey, String engineKey, String flowEngineUrl) {
            this.componentKey = componentKey;
            this.engineKey = engineKey;
            this.flowEngineUrl = flowEngineUrl;
            this.accessKey = "<ACCESS_KEY>";
        }

        /**
         * 构建FlowEngineClient
         * @return FlowEngineClient
         */
        public FlowEngineClient build() {
            return new FlowEngineClient(this);
        }
    }

}
