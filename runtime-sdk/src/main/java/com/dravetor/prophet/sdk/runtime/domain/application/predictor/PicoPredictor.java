/*
 * Holds the settings of a predictor deployment as a mutable bean, with Lombok's @Data generating
 * getters, setters, equals, hashCode and toString for the declared fields. The constructor fills
 * most fields with defaults and also sets the image through a setter inherited from Service. The
 * overridden svc methods return fixed identity values: name "predictor", version "1.0", public and
 * not a system service. Callers then override single defaults through the generated setters.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.Data;

@Data
public class PicoPredictor extends Service {

    private String name;
    private String accessToken;
    private Boolean metricsEnabled;
    private String modelSrc;
    private String modelSrcURI;
    private String modelIdentifier;
    private String pdmsIAMKey;
    private String modelSrcFormat; // text
    private String modelLoadFormat; // sparse_hash

    private String feMainTable;
    private String rtidbZookeeper;
    private String rtidbZookeeperRootPath;
    private Boolean tfeEnabled;
    private Boolean featureLogEnabled;
    private Boolean responseLogEnabled;
    private String kafkaEndpoints;
    private String kafkaFeatureTopic;
    private String kafkaResponseTopic;
    private String maxMessageBytes;

    private Boolean warmupEnabled;
    private Integer warmupConcurrency;
    private Integer warmupRequestPerThread;

    private String serviceFramework;
    private String featurePrimaryKey;

    private Integer livenessProbeDelay;

    private Boolean disablePodAntiAffinity;

    private Boolean enablePicoPredictorEngine;
    private String picoPredictEngineAlgorithmExcept;

    private Integer predictorJVMMaxHeapSize;

    /**
     * modelIdentifier, pdmsIAMKey, feMainTable, rtidbZookeeper and rtidbZookeeperRootPath are not
     * set here, so they stay null until a caller sets them.
     */
    public PicoPredictor() {
        setName("predictor");
        setImage("config-center:predictor");
        setMetricsEnabled(false);
        setAccessToken("");
        setModelSrc("pdms");
        setModelSrcURI("");
        setModelSrcFormat("text");
        setModelLoadFormat("sparse_hash");
        setKafkaEndpoints("");
        setKafkaFeatureTopic("");
        setKafkaResponseTopic("");
        // The message size limit is stored as the String "20000000", not as a number.
        setMaxMessageBytes("20000000");
        setTfeEnabled(false);
        setFeatureLogEnabled(false);
        setResponseLogEnabled(false);
        setWarmupEnabled(false);
        setWarmupConcurrency(10);
        setWarmupRequestPerThread(200);
        setServiceFramework("rest");
        setLivenessProbeDelay(3600);
        setFeaturePrimaryKey("");
        setDisablePodAntiAffinity(false);
        setEnablePicoPredictorEngine(false);
        // A single comma-separated String that holds two names.
        setPicoPredictEngineAlgorithmExcept("lr,gbdt");
        setPredictorJVMMaxHeapSize(600);
    }

    @Override
    public String svcName() {
        return "predictor";
    }

    @Override
    public String svcVersion() {
        return "1.0";
    }

    @Override
    public Boolean svcPublic() {
        return true;
    }

    @Override
    public Boolean svcSystem() {
        return false;
    }

    /**
     * Writes the inherited replica field directly, so callers can change the replica count after
     * construction.
     */
    public void setReplica(Integer replica) {
        this.replica = replica;
    }
}
