/*
 * Manages stream pipeline templates and their instances through two base paths. Template paths are
 * keyed by the engine template id from FlowengineInfo, while starting an instance uses only the
 * template id under the instance path. Create, read, update and delete map onto POST, GET, PUT and
 * DELETE on the template URL, and deploy and stopAll add a suffix. Each call returns the Response
 * data from the shared HTTP operator. Base URLs and FlowengineInfo are read once in the
 * constructor.
 */
package com.dravetor.prophet.flowengine.solution;

import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.spi.FlowengineInfo;
import com.dravetor.prophet.flowengine.core.spi.PipelineInfo;
import com.dravetor.prophet.flowengine.core.spi.PipelineTemplateInfo;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * 流处理流程管理客户端
 */
public class StreamPipelineClient {

    private FlowEngineClient flowEngineClient;

    // pipeline template url
    private String STREAM_URL;

    // pipeline instance url
    private String INSTANCE_URL;

    // flowengine 信息
    private FlowengineInfo flowengineInfo;

    public StreamPipelineClient(FlowEngineClient flowEngineClient) {

        this.flowEngineClient = flowEngineClient;
        // Both bases share the flow engine URL: template operations go under template, and
        // starting goes under instance.
        this.STREAM_URL = flowEngineClient.getFlowEngineUrl() + "/automl/v1/stream/pipeline/template";
        this.INSTANCE_URL = flowEngineClient.getFlowEngineUrl() + "/automl/v1/stream/pipeline/instance";
        this.flowengineInfo = flowEngineClient.getFlowengineInfo();
    }


    /**
     * 创建流处理模版
     */
    public PipelineTemplateInfo createPipeline(Object pipeline) {

        // Create posts to the engine template path alone, so template id 7 gives
        // .../stream/pipeline/template/7.
        String url = String.format("%s/%d",
                this.STREAM_URL, this.flowengineInfo.getEngineTemplateId());

        Response<PipelineTemplateInfo> pipeTep = this.flowEngineClient.getHttpOperator().postFor(url, pipeline,
                new TypeReference<Response<PipelineTemplateInfo>>() {});

        return pipeTep.getData();
    }


    /**
     * 修改流处理模版
     */
    public PipelineTemplateInfo updatePipeline(Integer pipelineId, Object pipeline) {
        // The pipeline id names the template being changed, so 7 and 42 give .../template/7/42,
        // sent with PUT.
        String url = String.format("%s/%d/%d", this.STREAM_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineId);

        Response<PipelineTemplateInfo> pipeTep = this.flowEngineClient.getHttpOperator().putFor(url, pipeline,
                new TypeReference<Response<PipelineTemplateInfo>>() {});

        return pipeTep.getData();
    }

    /**
     * 获取流处理模版详情
     */
    public Object getPipelineInfo(Integer pipelineTemplateId) {

        // Same URL as update and delete, where only the HTTP method differs; here a GET returns an
        // untyped Object.
        String url = String.format("%s/%d/%d", this.STREAM_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineTemplateId);
        Response<Object> pipeTep = this.flowEngineClient.getHttpOperator().getFor(url, new TypeReference<Response<Object>>() {});

        return pipeTep.getData();
    }


    /**
     * 删除流处理任务模版
     */
    public Boolean deletePipeline(Integer pipelineTemplateId) {

        // A DELETE on the same template/7/42 shape.
        String url = String.format("%s/%d/%d", this.STREAM_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineTemplateId);

        Response<Boolean> result = this.flowEngineClient.getHttpOperator().deleteFor(url,
                new TypeReference<Response<Boolean>>() {});

        return result.getData();
    }

    /**
     * Deploy adds /deploy to the template path and posts the parameter map as the body.
     */
    public PipelineInfo deployPipeline(Integer pipelineTemplateId, Map<String, Object> parameters) {
        String url = String.format("%s/%d/%d/deploy", this.STREAM_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineTemplateId);

        Response<PipelineInfo> result = this.flowEngineClient.getHttpOperator().postFor(url, parameters,
                new TypeReference<Response<PipelineInfo>>() {});

        return result.getData();
    }

    /**
     * 触发推理
     */
    public PipelineInfo startPipeline(Integer pipelineTemplateId, Map<String, String> requestParam) {
        // Start uses no engine id at all: template 42 gives
        // .../stream/pipeline/instance/42/withParam, with the string map as the body.
        String url = String.format("%s/%d/withParam", this.INSTANCE_URL, pipelineTemplateId);

        Response<PipelineInfo> result = this.flowEngineClient.getHttpOperator().postFor(url, requestParam,
                new TypeReference<Response<PipelineInfo>>() {});

        return result.getData();
    }



    /**
     * 暂停该模版下的所有流水线
     * @param pipelineId
     * @return
     */
    public Boolean stopPipeline(Integer pipelineId) {

        // Stop is a POST with no body on .../template/7/42/stopAll and returns the server's
        // Boolean.
        String url = String.format("%s/%d/%d/stopAll", this.STREAM_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineId);

        Response<Boolean> result = this.flowEngineClient.getHttpOperator().postFor(url,
                new TypeReference<Response<Boolean>>() {});

        return result.getData();
    }
}
