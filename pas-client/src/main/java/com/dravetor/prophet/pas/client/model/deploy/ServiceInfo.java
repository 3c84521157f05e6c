package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors and constructors; the all-args constructor follows field order, so
 * reordering fields changes its signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ServiceInfo {
    // 服务名称
    private String name;
    // 服务对外使用的 ip
    private String accessIP;
    // 服务不在一个 node 的 ip 地址
    private String[] accessIPs;
    // 服务对集群内使用的 ip
    private String clusterIP;
    // 服务绑定的集群内的端口映射
    private PortInfo[] clusterPorts;
    // 服务所在的 node
    private String nodeName;
    // 服务对集群外提供的端口映射
    private PortInfo[] accessPorts; // 主机端口
}
