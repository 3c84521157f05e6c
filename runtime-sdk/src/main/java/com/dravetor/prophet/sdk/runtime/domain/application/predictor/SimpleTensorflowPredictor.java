/*
 * Describes a TensorFlow Serving predictor as a Lombok bean of model, registry, logging and GPU
 * settings on top of Service, reporting a fixed service name, version, and public, non-system
 * flags.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.Data;

@Data
public class SimpleTensorflowPredictor extends Service {
    private Boolean disablePodAntiAffinity;
    private String pasDeployId;
    private String modelPRN;
    private String modelPlatform;
    private String accessKey;
    private String logLevel;
    private String registry;
    private String gpu;

    @Override
    public String svcName() {
        return "tensorflow-serving";
    }

    @Override
    public String svcVersion() {
        return "1.1";
    }

    @Override
    public Boolean svcPublic() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean svcSystem() {
        return false;
    }


    /**
     * Only the image is preset here, so the GPU and anti-affinity fields stay null until a setter
     * fills them, unlike the custom predictor.
     */
    public SimpleTensorflowPredictor() {
        setImage("config-center:simple-tensorflow-serving-cpu");
    }

    public void setReplica(Integer replica) {
        this.replica = replica;
    }
}
