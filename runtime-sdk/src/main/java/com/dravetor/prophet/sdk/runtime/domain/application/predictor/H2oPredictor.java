/*
 * Holds the deployment settings of a predictor service as a Service subtype, with Lombok
 * generating the accessors for its private fields. The constructor fills in defaults through those
 * setters, and the svc overrides report a fixed identity.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper false, equals and hashCode compare only the fields declared here, so two
 * instances differing only in inherited state, such as replica, are equal.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class H2oPredictor extends Service {

	/**
	 * Fields not set here, such as modelIdentifier, pdmsIAMKey, feMainTable and the rtidb
	 * settings, stay null until a caller sets them.
	 */
	public H2oPredictor() {
		this.setName("h2o-predictor");

		this.setImage("config-center:predictor");

		this.setMetricsEnabled(false);
		this.setAccessToken("");

		this.setModelSrc("pdms");
		this.setModelSrcURI("");
		this.setModelSrcFormat("text");
		this.setModelLoadFormat("sparse_hash");

		this.setKafkaEndpoints("");
		this.setKafkaFeatureTopic("");
		this.setKafkaResponseTopic("");

		this.setMaxMessageBytes("20000000");

		this.setTfeEnabled(false);

		this.setFeatureLogEnabled(false);
		this.setResponseLogEnabled(false);

		this.setWarmupEnabled(false);
		this.setWarmupConcurrency(10);
		this.setWarmupRequestPerThread(200);

		this.setServiceFramework("rest");

		this.setLivenessProbeDelay(3600);

		this.setFeaturePrimaryKey("");
		
		this.setDisablePodAntiAffinity(false);
		this.setEnablePicoPredictorEngine(false);
		// A single comma-separated string holding two entries, kept as one value rather than a
		// list.
		this.setPicoPredictEngineAlgorithmExcept("lr,gbdt");

		this.setPredictorJVMMaxHeapSize(600);
	}

	/**
	 * Returns a constant that does not read the name field, so a later setName call does not
	 * change it.
	 */
	@Override
	public String svcName() {
		return "h2o-predictor";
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
	 * Writes the inherited replica field directly.
	 */
	public void setReplica(Integer replica) {
		this.replica = replica;
	}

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
}
