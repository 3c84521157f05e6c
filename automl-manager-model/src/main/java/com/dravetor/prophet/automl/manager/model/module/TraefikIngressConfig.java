/*
 * Lombok data holder for an ingress name, strip URLs and JSON string.
 */
package com.dravetor.prophet.automl.manager.model.module;

import lombok.Data;

import java.util.List;

@Data
public class TraefikIngressConfig {
    private String ingressName;
    private List<String> stripUrl;
    private String ingressJson;
}
