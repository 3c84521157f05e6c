/*
 * Holds the settings for a PMML predictor service as a mutable bean whose accessors are generated
 * by Lombok's @Data. The constructor gives most fields defaults and also sets the image inherited
 * from Service. The overridden svc methods return fixed identity values. Callers adjust the
 * defaults through the generated setters after construction.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.Data;

@Data
public class PmmlPredictor extends Service {

    private String name;
    private String accessToken;

    private Boolean metricsEnabled;

    private String modelSrc;
    private String modelSrcURI;
    private String modelIdentifier;
    private String pdmsIAMKey;
    private String modelSrcFormat;
    private String modelLoadFormat;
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
     * Fields not set here (modelIdentifier, pdmsIAMKey, feMainTable and both rtidb settings) stay
     * null, whereas string settings like accessToken and the kafka values start as empty strings.
     */
    public PmmlPredictor() {
        setName("pmml-predictor");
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
        // Stored as a string, not a number, so any consumer must parse it.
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
        // A comma-separated list kept as one string; nothing in this class splits it.
        setPicoPredictEngineAlgorithmExcept("lr,gbdt");
        setPredictorJVMMaxHeapSize(600);
    }

    @Override
    public String svcName() {
        // Returns a literal rather than the name field, so calling setName does not change
        // svcName.
        return "pmml-predictor";
    }

    @Override
    public String svcVersion() {
        return "1.0";
    }

    @Override
    public Boolean svcPublic() {
        // Fixed values that ignore every field of the bean.
        return true;
    }

    @Override
    public Boolean svcSystem() {
        return false;
    }

    public void setReplica(Integer replica){
        this.replica = replica;
    }

}
