/*
 * Maps a service key of the form "name:version" to the Service subclass that describes it. It is
 * one immutable map, built when the class loads.
 */
package com.dravetor.prophet.sdk.runtime.domain.application;

import com.dravetor.prophet.sdk.runtime.domain.application.predictor.ActionReflux;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.H2oPredictor;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.LogJoiner;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.PicoPredictor;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.PmmlPredictor;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.Service;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.SimpleCustomPredictor;
import com.google.common.collect.ImmutableMap;

public class ServiceMap {

    /**
     * This field must stay declared above SERVICE_MAP, because static fields initialise in textual
     * order.
     */
    public static final ImmutableMap.Builder<String,Class<? extends Service>> builder = ImmutableMap.builder();


    /**
     * Only versioned keys are present, so "predictor" alone finds nothing. For ActionReflux and
     * LogJoiner, each key equals svcName() + ":" + svcVersion().
     */
    public  static final ImmutableMap<String,Class<? extends Service>> SERVICE_MAP = builder
            .put("predictor:1.0",PicoPredictor.class)
            .put("action-reflux:1.0", ActionReflux.class)
            .put("log-join:1.0", LogJoiner.class)
            .put("h2o-predictor:1.0", H2oPredictor.class)
            .put("pmml-predictor:1.0", PmmlPredictor.class)
            .put("simple-custom-predictor:1.0", SimpleCustomPredictor.class)
            .build();
}
