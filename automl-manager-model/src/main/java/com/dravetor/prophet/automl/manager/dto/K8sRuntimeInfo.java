/*
 * Lombok data holder bundling a deployment's runtime state: experiment metadata, logic engine
 * instances, an engine instance digest, per-component digests under string keys, the namespace and
 * the template YAML text.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.dravetor.prophet.pas.client.model.deploy.InstanceDigest;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class K8sRuntimeInfo {
    /**
     * 实验信息
     **/
    private AppDto metaData;

    /**
     * 逻辑引擎实例列表
     **/
    private List<AppDto> logicEngineList;

    /**
     * 引擎实例摘要
     **/
    private InstanceDigest engineInstanceDigest;

    /**
     * 组件引擎实例摘要
     **/
    private Map<String, ComponentInstanceDigest> componentEngineInstanceDigestMap;

    /**
     * namespace
     **/
    private String namespace;

    /**
     * pas模版yaml
     **/
    private String pasTemplateYaml;

}
