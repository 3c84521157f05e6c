/*
 * Wraps the flow engine's batch pipeline REST endpoints. Each method formats a URL under the
 * pipeline base path, sends it through the FlowEngineClient's HTTP operator, and returns only the
 * data part of the Response envelope. The constructor reads the base URL and the FlowengineInfo
 * once. Template management paths are keyed by the engine template id. Start and stop paths are
 * keyed by the engine id. The history calls use only the id passed in.
 */
package com.dravetor.prophet.flowengine.solution;

import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;
import com.dravetor.prophet.flowengine.core.spi.FlowengineInfo;
import com.dravetor.prophet.flowengine.core.spi.PageDto;
import com.dravetor.prophet.flowengine.core.spi.PipelineHistoryInfo;
import com.dravetor.prophet.flowengine.core.spi.PipelineInfo;
import com.dravetor.prophet.flowengine.core.spi.PipelineTemplateInfo;
import com.dravetor.prophet.rest.model.Response;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * 批处理流程模版管理客户端
 */
public class BatchPipelineClient {

    /**
     * Supplies the HTTP operator for every request this object makes.
     */
    private FlowEngineClient flowEngineClient;

    // pipeline url
    private String PIPELINE_URL;

    // flowengine 信息
    private FlowengineInfo flowengineInfo;

    public BatchPipelineClient(FlowEngineClient flowEngineClient) {

        this.flowEngineClient = flowEngineClient;
        // Base for all requests: a flow engine URL of base gives base/automl/v1/pipeline, so a
        // trailing slash on the flow engine URL would produce a double slash.
        this.PIPELINE_URL = flowEngineClient.getFlowEngineUrl() + "/automl/v1/pipeline";
        // Read once here, so the ids used below come from this object and not from later calls on
        // the FlowEngineClient.
        this.flowengineInfo = flowEngineClient.getFlowengineInfo();
    }


    /**
     * 创建批处理流程模版
     */
    public PipelineTemplateInfo createPipeline(Object pipeline) {

        // %d formats the Integer template id, so template id 7 yields
        // .../pipeline/template/7/createCompatible; a null id is printed as the text null by
        // String.format.
        String url = String.format("%s/template/%d/createCompatible",
                this.PIPELINE_URL, this.flowengineInfo.getEngineTemplateId());

        Response<PipelineTemplateInfo> pipeTep = this.flowEngineClient.getHttpOperator().postFor(url, pipeline,
                new TypeReference<Response<PipelineTemplateInfo>>() {});

        // Only the payload is returned, and the envelope's other fields are dropped here.
        return pipeTep.getData();
    }


    /**
     * 修改批处理流程模版
     */
    public PipelineTemplateInfo updatePipeline(Object pipeline) {
        String url = String.format("%s/template/%d/update", this.PIPELINE_URL,
                this.flowengineInfo.getEngineTemplateId());

        // Uses PUT where create uses POST; the path carries only the engine template id, so which
        // pipeline template changes depends on the body sent.
        Response<PipelineTemplateInfo> pipeTep = this.flowEngineClient.getHttpOperator().putFor(url, pipeline,
                new TypeReference<Response<PipelineTemplateInfo>>() {});

        return pipeTep.getData();
    }

    /**
     * 获取批处理流程模版详情
     */
    public Object getPipelineInfo(Integer pipelineTemplateId) {

        // The path puts the engine template id before the pipeline template id, so 7 and 42 give
        // .../template/7/42/get; the result is left untyped as Object.
        String url = String.format("%s/template/%d/%d/get", this.PIPELINE_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineTemplateId);
        Response<Object> pipeTep = this.flowEngineClient.getHttpOperator().getFor(url, new TypeReference<Response<Object>>() {});

        return pipeTep.getData();
    }


    /**
     * 删除批处理流程模版
     */
    public Boolean deletePipeline(Integer pipelineTemplateId) {

        // Same path layout as get with a delete suffix, sent as a DELETE without a body.
        String url = String.format("%s/template/%d/%d/delete", this.PIPELINE_URL,
                this.flowengineInfo.getEngineTemplateId(), pipelineTemplateId);

        Response<Boolean> result = this.flowEngineClient.getHttpOperator().deleteFor(url,
                new TypeReference<Response<Boolean>>() {});

        return result.getData();
    }


    /**
     * 触发一次推理
     * @param pipelineTemplateId
     * @param parameters
     * @return
     */
    public PipelineInfo runPipeline(Integer pipelineTemplateId, Map<String, Object> parameters) {
        // Starting is keyed by engine id rather than engine template id: engine 3 and template 42
        // give .../pipeline/3/42/start, and the parameters map is the POST body.
        String url = String.format("%s/%d/%d/start", this.PIPELINE_URL,
                this.flowengineInfo.getEngineId(), pipelineTemplateId);

        Response<PipelineInfo> result = this.flowEngineClient.getHttpOperator().postFor(url, parameters,
                new TypeReference<Response<PipelineInfo>>() {});

        return result.getData();
    }

    /**
     * 针对定时任务的批处理，通过注册可以触发该动作
     */
    public PipelineInfo runCronPipeline(Integer pipelineTemplateId) {
        // Same start path as runPipeline plus once=false in the query string.
        String url = String.format("%s/%d/%d/start?once=false", this.PIPELINE_URL,
                this.flowengineInfo.getEngineId(), pipelineTemplateId);
        // An empty map is sent as the body, so no run parameters are passed for scheduled starts.
        Map<String, Object> parameters = new HashMap<>();

        Response<PipelineInfo> result = this.flowEngineClient.getHttpOperator().postFor(url, parameters,
                new TypeReference<Response<PipelineInfo>>() {});
        return result.getData();
    }

    /**
     * 停止定时任务
     * @param pipelineTemplateId
     * @return
     */
    public Boolean stopCronPipeline(Integer pipelineTemplateId) {
        String url = String.format("%s/%d/%d/stop", this.PIPELINE_URL,
                this.flowengineInfo.getEngineId(), pipelineTemplateId);
        Map<String, Object> parameters = new HashMap<>();

        // Stops through the DELETE overload that takes a body, sending the empty map.
        Response<Boolean> result = this.flowEngineClient.getHttpOperator().deleteFor(url, parameters,
                new TypeReference<Response<Boolean>>() {});
        return result.getData();
    }

    /**
     * 批处理流程历史
     */
    public PageDto<PipelineHistoryInfo> getPipelineHistory(Integer pipelineTemplateId, Integer page, Integer size) {
        // Unlike the other calls, this path has no engine id, and paging goes in the query:
        // template 42, page 1 and size 20 give .../pipeline/42/historyList?page=1&size=20.
        String url = String.format("%s/%d/historyList?page=%d&size=%d", this.PIPELINE_URL,
                pipelineTemplateId, page, size);

        Response<PageDto<PipelineHistoryInfo>> result = this.flowEngineClient.getHttpOperator()
                .getFor(url, new TypeReference<Response<PageDto<PipelineHistoryInfo>>>() {});

        return result.getData();
    }

    /**
     * 停止历史流程
     */
    public PipelineHistoryInfo stopPipelineHistory(Integer pipelineHistoryId) {
        // Addresses a single history run id, not a template id, and sends it as a DELETE.
        String url = String.format("%s/%d/stopHistory", this.PIPELINE_URL, pipelineHistoryId);

        Response<PipelineHistoryInfo> result = this.flowEngineClient.getHttpOperator()
                .deleteFor(url, new TypeReference<Response<PipelineHistoryInfo>>() {});
        return result.getData();
    }

    /**
     * 恢复历史流程
     */
    public PipelineHistoryInfo resumePipelineHistory(Integer pipelineHistoryId) {
        String url = String.format("%s/%d/resumeHistory", this.PIPELINE_URL, pipelineHistoryId);
        // Uses the POST overload with no body; the history id in the path is all the request
        // carries.
        Response<PipelineHistoryInfo> result = this.flowEngineClient.getHttpOperator()
                .postFor(url,  new TypeReference<Response<PipelineHistoryInfo>>() {});
        return result.getData();
    }
}
