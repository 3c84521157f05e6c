/*
 * Pairs a load type with a subscription topic; Lombok generates accessors.
 */
package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

@Data
public class LoadMode {
    // 服务的加载方式
    public String type;

    // 常驻服务订阅topic名称
    public String messageTopic;
}
