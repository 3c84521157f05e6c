/*
 * REST handlers under /api that answer with the caller's name, token, access key and workspace, as
 * the keystone interceptor stored them in ProphetScope. Annotations on each handler choose the
 * extra behaviour: admin only, no authentication, issuing an access key, or loading the workspace.
 */
package com.dravetor.prophet.example;

import com.dravetor.prophet.keystone.EnableAdminAuth;
import com.dravetor.prophet.keystone.EnableWorkspaceInfo;
import com.dravetor.prophet.keystone.GetKeystoneAccessKey;
import com.dravetor.prophet.keystone.NoKeystoneAuthenticate;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;
import com.dravetor.prophet.rest.context.ProphetScope;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler answers with what the keystone interceptor put in ProphetScope.
 */
@RestController
@RequestMapping("/api")
public class ExampleController {

    @GetMapping("/me")
    public Map<String, Object> me() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", ProphetScope.getUser().getUsername());
        answer.put("token", ProphetScope.getUserToken());
        // The mock-mode test expects null here when no access key was sent.
        answer.put("accessKey", ProphetScope.getPermanentKey());
        return answer;
    }

    @EnableAdminAuth
    @GetMapping("/admin")
    public String admin() {
        // Reached only by admins; the interceptor test shows a non-admin gets 403 before this
        // runs.
        return "admin " + ProphetScope.getUser().getUsername();
    }

    @NoKeystoneAuthenticate
    @GetMapping("/public")
    public String open() {
        return "public";
    }

    @GetKeystoneAccessKey
    @GetMapping("/key")
    public String key() {
        return ProphetScope.getPermanentKey();
    }

    @EnableWorkspaceInfo
    @GetMapping("/workspace")
    public Map<String, Object> workspace() {
        WorkspaceEntity workspace = ProphetScope.getWorkspaceEntity();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", ProphetScope.getWorkspaceId());
        answer.put("name", workspace.getName());
        // The interceptor test expects hadoop-1 here for workspace 1.
        answer.put("hadoopId", ProphetScope.getObject("hadoopId"));
        return answer;
    }
}
