package com.dravetor.prophet.pas.client.model.deploy;

import java.util.Map;

/**
 * deployment接口定义，支持通过java bean方式和builder bean的两种方式创建和使用
 *
 */
public interface IDeployDeployment {

    /**
     * set deployment id
     */
    void setId(String id);

    void setClazz(String clazz);

    /**
     * set deployment config
     */
    void setConfig(Config config);

    void setDigest(InstanceDigest digest);

    /**
     * set deployment namespace id
     */
    void setNsId(String nsId);

    void setParams(Map<String, Object> params);

    void setStatus(String status);

    void setUser(String user);

    /**
     * workspaceId is a boxed Integer, so it may be null where the other ids are strings.
     */
    void setWorkspaceId(Integer workspaceId);

    /**
     * get deployment id
     */
    String getId();

    String getClazz();

    /**
     * get deployment's config
     */
    Config getConfig();

    InstanceDigest getDigest();

    /**
     * get deployment namespace id
     */
    String getNsId();

    Map<String, Object> getParams();

    String getStatus();

    /**
     * get deployment user id
     */
    String getUser();

    Integer getWorkspaceId();

    /**
     * Chainable setters return IDeployDeployment so calls can be linked; status and digest have
     * only the plain setter form.
     */
    IDeployDeployment id(String id);

    IDeployDeployment user(String user);

    IDeployDeployment clazz(String clazz);

    IDeployDeployment nsId(String nsId);

    IDeployDeployment workspaceId(Integer workspaceId);

    IDeployDeployment params(Map<String, Object> params);

    IDeployDeployment config(Config config);
}
