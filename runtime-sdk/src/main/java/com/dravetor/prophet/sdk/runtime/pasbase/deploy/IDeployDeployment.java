/*
 * Contract for a deployment record in which each of nine properties has a setter and a getter.
 * Seven of them also have a fluent method that returns the record, so several values can be set in
 * one chained expression.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.deploy;

import java.util.Map;

public interface IDeployDeployment {
    void setId(String id);
    void setClazz(String clazz);
    void setConfig(Config config);
    /**
     * Digest and status have no fluent form, so they can only be set through their setters.
     */
    void setDigest(InstanceDigest digest);
    void setNsId(String nsId);
    void setParams(Map<String, Object> params);
    void setStatus(String status);
    void setUser(String user);
    void setWorkspaceId(Integer workspaceId);

    String getId();
    String getClazz();
    Config getConfig();
    InstanceDigest getDigest();
    String getNsId();
    Map<String, Object> getParams();
    String getStatus();
    String getUser();
    Integer getWorkspaceId();

    IDeployDeployment id(String id);
    IDeployDeployment user(String user);
    IDeployDeployment clazz(String clazz);
    IDeployDeployment nsId(String nsId);
    IDeployDeployment workspaceId(Integer workspaceId);
    IDeployDeployment params(Map<String, Object> params);
    IDeployDeployment config(Config config);
}
