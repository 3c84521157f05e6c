/*
 * Carries the inputs for creating an app: name, engine key, version, workspace, template, related
 * engine, requesting user, per-component settings and pod environment entries. Every accessor is
 * hand-written and reads or writes its field directly with no checks, so any field may be null.
 * Lombok's @Data skips methods that already exist and adds equals, hashCode and toString over all
 * fields.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

import java.util.Map;

@Data
public class AppCreateDto {
    private String appName;
    private String engineKey;
    private Integer versionId;
    private Integer workspaceId;
    private Integer templateId;
    /**
     * A Boolean object rather than a primitive, so an unset value stays null, and unboxing it in a
     * condition would throw NullPointerException.
     */
    private Boolean logicAutoml;
    private Integer relatedEngineId;
    private Long applyUser;
    private String username;
    /**
     * Keyed by an Integer id per component. The setter keeps the caller's map itself, so changes
     * made to it afterwards are visible here.
     */
    private Map<Integer, ComponentConfigDto> componentConfigMap;

    private Map<String, String> userDefinedPodEnv;  // 用户自定义环境配置

    public String getAppName(){
        return this.appName;
    }

    public String getEngineKey(){
        return this.engineKey;
    }

    public Integer getVersionId(){
        return this.versionId;
    }

    public Integer getWorkspaceId(){
        return this.workspaceId;
    }

    public Integer getTemplateId(){
        return this.templateId;
    }

    public Boolean getLogicAutoml(){
        return this.logicAutoml;
    }

    public Integer getRelatedEngineId(){
        return this.relatedEngineId;
    }

    public Long getApplyUser(){
        return this.applyUser;
    }

    public String getUsername(){
        return this.username;
    }

    public Map<Integer, ComponentConfigDto> getComponentConfigMap() {
        return componentConfigMap;
    }

    public Map<String, String> getUserDefinedPodEnv() {
        return userDefinedPodEnv;
    }

    public void setAppName(String appName){
        this.appName = appName;
    }
    
    public void setEngineKey(String engineKey){
        this.engineKey = engineKey;
    }
    
    public void setVersionId(Integer versionId){
        this.versionId = versionId;
    }

    public void setWorkspaceId(Integer workspaceId){
        this.workspaceId = workspaceId;
    }

    public void setTemplateId(Integer templateId){
        this.templateId = templateId;
    }

    public void setLogicAutoml(Boolean logicAutoml){
        this.logicAutoml = logicAutoml;
    }

    public void setRelatedEngineId(Integer relatedEngineId){
        this.relatedEngineId = relatedEngineId;
    }

    public void setApplyUser(Long applyUser){
        this.applyUser = applyUser;
    }

    public void setUsername(String username){
        this.username = username;
    }

    public void setComponentConfigMap(Map<Integer, ComponentConfigDto> componentConfigMap) {
        this.componentConfigMap = componentConfigMap;
    }

    public void setUserDefinedPodEnv(Map<String, String> userDefinedPodEnv) {
        this.userDefinedPodEnv = userDefinedPodEnv;
    }
}
