/*
 * Records where and how a component runs on Kubernetes: pod, endpoint, namespace and listen path,
 * plus keyed maps of service and deploy info.
 */
package com.dravetor.prophet.automl.solution.model;

import com.dravetor.prophet.pas.client.model.deploy.DeployInfo;
import com.dravetor.prophet.pas.client.model.deploy.ServiceInfo;
import lombok.Data;

import java.util.Map;

@Data
public class K8sRunntime {
    // 部署的具体的pod名称
    private String podName;

    // 部署的服务地址ip+port
    private String serviceEndpoint;

    // 部署的命名空间
    private String namespace;

    // 服务监听的根目录
    private String listenPath;

    // 是否是逻辑服务
    private Boolean logicServer;

    private Map<String, ServiceInfo> serviceConfig;

    private Map<String, DeployInfo> deployConfig;
}
