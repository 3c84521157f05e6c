package com.dravetor.prophet.rest.context;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;

import java.util.Map;

import lombok.Data;

/**
 * What one thread knows of its caller: credentials, user, workspace and free-form values.
 */
@Data
public class ProphetContext {
    private String token;
    private String permanentKey;
    private AuthUserEntity user;
    private Integer workspaceId;
    private WorkspaceEntity workspaceEntity;
    /**
     * Null until the first ProphetScope.addObject.
     */
    private Map<String, Object> map;
}
