package com.dravetor.prophet.pas.client.model.deploy.servicemonitor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The namespaces a ServiceMonitor looks in: any of them, or those named.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NamespaceSelector {
    private Boolean any;
    private String[] matchNames;
}
