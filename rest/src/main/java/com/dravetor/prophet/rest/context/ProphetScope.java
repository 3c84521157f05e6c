package com.dravetor.prophet.rest.context;

import com.dravetor.prophet.keystone.model.AuthUserEntity;
import com.dravetor.prophet.keystone.model.WorkspaceEntity;

import java.util.HashMap;

/**
 * The per-thread ProphetContext. KeystoneInterceptor fills it for each request and clears it
 * afterwards; the HTTP operators send its permanent key, user token and workspace id with every
 * request that does not carry them already.
 */
public class ProphetScope {

    private static final ThreadLocal<ProphetContext> CONTEXT = ThreadLocal.withInitial(ProphetContext::new);

    public static ProphetContext getProphetContext() {
        return CONTEXT.get();
    }

    public static void setUserToken(String token) {
        getProphetContext().setToken(token);
    }

    public static String getUserToken() {
        return getProphetContext().getToken();
    }

    public static void setPermanentKey(String permanentKey) {
        getProphetContext().setPermanentKey(permanentKey);
    }

    public static String getPermanentKey() {
        return getProphetContext().getPermanentKey();
    }

    /**
     * Sets the user and leaves the token and key as they are.
     */
    public static void setUserOnly(AuthUserEntity user) {
        getProphetContext().setUser(user);
    }

    public static AuthUserEntity getUser() {
        return getProphetContext().getUser();
    }

    public static void setWorkspaceId(Integer workspaceId) {
        getProphetContext().setWorkspaceId(workspaceId);
    }

    public static Integer getWorkspaceId() {
        return getProphetContext().getWorkspaceId();
    }

    public static void setWorkspaceEntity(WorkspaceEntity workspaceEntity) {
        getProphetContext().setWorkspaceEntity(workspaceEntity);
    }

    public static WorkspaceEntity getWorkspaceEntity() {
        return getProphetContext().getWorkspaceEntity();
    }

    public static void addObject(String key, Object value) {
        ProphetContext context = getProphetContext();
        if (context.getMap() == null) {
            context.setMap(new HashMap<>());
        }
        context.getMap().put(key, value);
    }

    public static Object getObject(String key) {
        ProphetContext context = getProphetContext();
        return context.getMap() == null ? null : context.getMap().get(key);
    }

    /**
     * Drops this thread's context; the next access starts from an empty one.
     */
    public static void clear() {
        CONTEXT.remove();
    }
}
