/*
 * Holds the reported state of one workflow job as Jackson-mapped fields with Lombok accessors:
 * node type, status, progress, resource use, tracking link, logs, and input and output slots.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import com.dravetor.prophet.sdk.runtime.domain.workflow.NodeType;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class JobInfo {

    private WorkflowContext workflowContext;

    private String id;

    private NodeType type;

    private String name;

    /**
     * Read from and written to JSON under the key nodeStatus rather than jobStatus.
     */
    @JsonProperty(value = "nodeStatus")
    private String jobStatus;

    private Double progress;

    private Double memoryInMB;

    private Double cpuCores;

    private Integer gpuUnits;

    private String trackingUrl;

    private ApplicationInfo applicationInfo;

    private List<LogEntry> logEntries;

    private List<SlotInfo> inputSlots;

    private List<SlotInfo> outputSlots;

    /**
     * Status names are kept as String constants rather than an enum, so jobStatus stays a plain
     * String.
     */
    public class JobStatus {

        public static final String INITIALIZED = "initialized";

        public static final String AWAITING = "awaiting";

        public static final String RUNNING = "running";

        public static final String SUCCEEDED = "succeeded";

        public static final String FAILED = "failed";

        public static final String TERMINATED = "terminated";
    }
}
