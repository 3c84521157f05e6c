/*
 * A client for the context-info endpoints of a flow engine server, scoped to one engine key and
 * one component key read from FlowEngineClient at construction. The create, update, get and list
 * calls build a path from those two keys, send it through the shared HTTP operator and unwrap the
 * Response data.
 */
package com.dravetor.prophet.flowengine.solution;

import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.spi.ContextInfo;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class ContextInfoClient {

    private FlowEngineClient flowEngineClient;

    // context url
    private String CONTEXT_URL;

    // 流程引擎实例 key，用计算组件注册接入
    private String engineKey;
    // 计算组件名称
    private String component;

    public ContextInfoClient(FlowEngineClient flowEngineClient) {

        this.flowEngineClient = flowEngineClient;
        // The server URL is joined straight onto contextInfo with no separator, so it must end
        // with a slash for the paths below to resolve.
        this.CONTEXT_URL = flowEngineClient.getServerUrl() + "contextInfo";
        this.engineKey = flowEngineClient.getEngineKey();
        this.component = flowEngineClient.getComponentKey();
    }


    public String loadSolutionConfig() {
        return "";
    }

    public Boolean reloadSolutionConfig() {
        return true;
    }

    public ContextInfo insertContextInfo(ContextInfo contextInfo) {
        // Engine key k1 and component c1 give the server URL followed by
        // contextInfo/k1/config/c1/create.
        String url = String.format("%s/%s/config/%s/create", this.CONTEXT_URL, this.engineKey, this.component);

        Response<ContextInfo> info = this.flowEngineClient.getHttpOperator().postFor(url, contextInfo,
                new TypeReference<Response<ContextInfo>>() {});

        return info.getData();
    }

    public ContextInfo updateContextInfo(ContextInfo contextInfo) {
        // Update is also a POST; it differs from create only in the update suffix.
        String url = String.format("%s/%s/config/%s/update", this.CONTEXT_URL, this.engineKey, this.component);

        Response<ContextInfo> info = this.flowEngineClient.getHttpOperator().postFor(url, contextInfo,
                new TypeReference<Response<ContextInfo>>() {});

        return info.getData();
    }


    public ContextInfo getContextInfo(String contextKey) {
        // contextKey is appended as given into the query string rather than the path.
        String url = String.format("%s/%s/config/%s?contextKey=%s", this.CONTEXT_URL, this.engineKey, this.component, contextKey);

        Response<ContextInfo> info = this.flowEngineClient.getHttpOperator().getFor(url, new TypeReference<Response<ContextInfo>>() {});

        return info.getData();
    }


    public List<ContextInfo> listContextInfo() {
        // Listing uses list in place of config and returns every entry for this engine and
        // component pair in one list.
        String url = String.format("%s/%s/list/%s", this.CONTEXT_URL, this.engineKey, this.component);

        Response<List<ContextInfo>> info = this.flowEngineClient.getHttpOperator().getFor(url, new TypeReference<Response<List<ContextInfo>>>() {});

        return info.getData();
    }
}
