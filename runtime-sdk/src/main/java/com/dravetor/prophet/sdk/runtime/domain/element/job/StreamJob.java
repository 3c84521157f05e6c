/*
 * Mutable job record that Lombok's @Data fills with getters, setters, equals, hashCode and
 * toString, adding schedule, status, storage, Kafka and rtidb settings on top of BaseJob.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.job;

import com.dravetor.prophet.sdk.runtime.domain.element.data.Schedule;
import com.dravetor.prophet.sdk.runtime.enumeration.JobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.JobType;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper = false)
public class StreamJob extends BaseJob {
    private Schedule schedule;

    private String templateId;
    private String instanceId;

    private JobStatus status;

    private Date updateTime;

    private JobType jobType;

    private String logUrl;
    private String topicName;
    private String transactionSchema;
    private StorageFormat storageFormat;
    private String backend;
    private String kafkaConnect;
    private Map<String, String> config;

    private String rtidbZookeeper;
    private String rtidbRootPath;
    private String rtidbTable;
    private String rtidbTimestampColumn;
}
