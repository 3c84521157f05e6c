/*
 * Maps resource type strings to Chinese display labels, in both versioned and bare forms. It is
 * one immutable map, built once when the class loads.
 */
package com.dravetor.prophet.sdk.runtime.domain.application;

import com.google.common.collect.ImmutableMap;

public class ResourceTypeMap {

    /**
     * This field must stay declared before RESOURCETYPEMAP: static initializers run in order, and
     * the map's initializer reads it.
     */
    public static final ImmutableMap.Builder<String,String> builder = ImmutableMap.builder();

    /**
     * A duplicate key would make build() throw during class initialisation. An unlisted type gives
     * null on get.
     */
    public static final ImmutableMap<String,String> RESOURCETYPEMAP = builder
            .put("predictor:1.0", "预估服务")
            .put("predictor", "预估服务")
            .put("h2o-predictor:1.0","H2O预估服务")
            .put("h2o-predictor","H2O预估服务")
            .put("pmml-predictor:1.0","PMML预估服务")
            .put("pmml-predictor","PMML预估服务")
            .put("online-dataload:1.0","数据引入服务")
            .put("online-dataload", "数据引入服务")
            .put("notebook:1.0.0","Notebook服务")
            .put("notebook","Notebook服务")
            .put("tensorflow-serving:1.0","Tensorflow服务")
            .put("tensorflow-serving","Tensorflow服务")
            .put("simple-custom-predictor:1.0.0","自定义服务")
            .put("simple-custom-predictor:1.0","自定义服务")
            .put("simple-custom-predictor","自定义服务")
            .put("batch-predictor:1.0","批量预估服务")
            .put("batch-predictor","批量预估服务")
            .put("abtest-gateway:1.0", "AB测试服务")
            .put("abtest-gateway", "AB测试服务")
            .build();
}
