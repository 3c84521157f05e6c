/*
 * Carries one workflow run as a Lombok @Data bean, whose job list Jackson reads and writes under
 * the JSON name "nodeInfos". Three lookups search that list, so jobInfos must be set before any of
 * them runs; a null list throws NullPointerException.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import com.dravetor.prophet.sdk.runtime.domain.workflow.NodeType;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import lombok.Data;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@Data
public class WorkflowInfo {

  public class WorkflowStatus {
    public static final String INITIALIZED = "initialized";
    public static final String RUNNING = "running";
    public static final String SUCCEEDED = "succeeded";
    public static final String FAILED = "failed";
    public static final String TERMINATED = "terminated";
  }

  private WorkflowContext workflowContext;
  private String name;
  private String workflowStatus;
  private Date startTime;
  private Date finishTime;
  private Date currentTime;
  @JsonProperty("nodeInfos")
  private List<JobInfo> jobInfos;

  /**
   * Returns a new list of the jobs whose type is the same reference (==) as the argument, and an
   * empty list when none match.
   */
  public List<JobInfo> getJobInfosByType(NodeType type) {
    return jobInfos.stream().filter(jobInfo -> jobInfo.getType() == type)
        .collect(Collectors.toList());
  }

  /**
   * Scans in list order and returns the first job with this name, so on duplicate names the
   * earliest wins, or null when none match; a null or empty name throws IllegalArgumentException.
   */
  public JobInfo getJobInfoByName(String nodeName) {
    Preconditions.checkArgument(nodeName != null && nodeName.length() > 0, "invalid node name");
    for (JobInfo jobInfo : jobInfos) {
      if (nodeName.equals(jobInfo.getName())) {
        return jobInfo;
      }
    }

    return null;
  }

  /**
   * Same scan as the name lookup, keyed on the job id.
   */
  public JobInfo getJobInfoById(String nodeId) {
    Preconditions.checkArgument(nodeId != null && nodeId.length() > 0, "invalid node id");
    for (JobInfo jobInfo : jobInfos) {
      if (nodeId.equals(jobInfo.getId())) {
        return jobInfo;
      }
    }

    return null;
  }
}
