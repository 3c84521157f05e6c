package com.dravetor.prophet.pas.client.model.deploy.servicemonitor;

import io.kubernetes.client.models.V1LabelSelector;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors and both constructors; the all-args constructor takes fields in
 * declaration order, so moving a field changes the parameter order every caller depends on.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ServiceMonitorSpec {

    /**
     * 表示那个服务作为 job
     */
    private String jobLabel;

    /**
     * prometheus 指标中添加 label
     * 这里 label 包含一组 key value
     * 将 "app": "X" label 添加到 prometheus 指标中 from：在 selector 的 labels key 值中获取
     */
    private String[] targetLabels;

    /**
     * 控制该服务的 prometheus 指标端口
     */
    private Endpoint[] endpoints;

    /**
     * 匹配要抓取的 service 的 selector
     */
    private V1LabelSelector selector;

    /**
     * 需要抓取 service 的 namespace 范围
     */
    private NamespaceSelector namespaceSelector;
}
