/*
 * Describes a job's output by type and node id.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2JobOutputConfig {
    private String outputType;
    private String outPutNodeId;
    /**
     * Holds "outputFile" unless a setter replaces it.
     */
    private String outPutFileKey = "outputFile";
}
