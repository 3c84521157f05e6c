package com.dravetor.prophet.sdk.runtime.service;

import com.dravetor.prophet.pas.client.utils.SyncHttpOperatorWithHeader;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.sdk.runtime.domain.workflow.info.WorkflowContext;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * Workflow service of one workspace: the context its workflows' slots look their elements up with,
 * and an operator that sends the access key and workspace id.
 */
@Getter
public class ProphetWorkflowService {

    private final WorkflowContext workflowContext;

    private final HttpOperator httpOperator;

    public ProphetWorkflowService(String endpoint, String accessKey, Integer workspaceId) {
        this.workflowContext = new WorkflowContext(endpoint, accessKey, workspaceId);
        Map<String, String> headers = new HashMap<>();
        if (accessKey != null) {
            headers.put("Access-Key", accessKey);
        }
        if (workspaceId != null) {
            headers.put("X-Prophet-Workspace-Id", String.valueOf(workspaceId));
        }
        this.httpOperator = new SyncHttpOperatorWithHeader(10, 10, headers);
    }
}
