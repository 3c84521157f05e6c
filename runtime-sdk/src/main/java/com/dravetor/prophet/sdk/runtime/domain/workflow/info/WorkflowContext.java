package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Where and as whom the workflow's elements are looked up.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WorkflowContext {

    private String endpoint;

    private String accessKey;

    private Integer workspaceId;
}
