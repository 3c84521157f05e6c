/*
 * Carries the fields returned for one app: status, instance id, name, engine key, endpoint and
 * url, deployer, creation time, permitted users, version, workspace, logic flag, and market
 * template id and name. The accessors are hand-written plain reads and writes, and @Data adds
 * equals, hashCode and toString over every field.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

import java.util.Date;

@Data
public class AppDto { // 应用返回值
    /**
     * A free-form String, so nothing here limits status to a fixed set of values.
     */
    private String status;
    private Integer instanceId;
    private String appName;
    private String engineKey;
    private String endPoint;
    private String url;
    private String deployBy;
    /**
     * java.util.Date is mutable, and the getter and setter hand over the same object, so a caller
     * that changes it also changes this DTO.
     */
    private Date createTime;
    private String permissionUser;
    private String version;
    private Integer workspaceId;
    /**
     * A Boolean wrapper, so it may be null. With getIsLogic and setIsLogic, bean-based mappers
     * such as Jackson expose the property under the name isLogic.
     */
    private Boolean isLogic;
    /**
     * The template id and name are set separately, so nothing keeps them consistent with each
     * other.
     */
    private Integer marketTemplateId;
    private String marketTemplateName;

    public String getStatus(){
        return this.status;
    }

    public Integer getInstanceId(){
        return this.instanceId;
    }

    public String getAppName(){
        return this.appName;
    }

    public String getEngineKey(){
        return this.engineKey;
    }
    
    public String getEndPoint(){
        return this.endPoint;
    }
    
    public String getUrl(){
        return this.url;
    }
    
    public String getDeployBy(){
        return this.deployBy;
    }

    public Date getCreateTime(){
        return this.createTime;
    }

    public String getPermissionUser(){
        return this.permissionUser;
    }

    public String getVersion(){
        return this.version;
    }

    public Integer getWorkspaceId(){
        return this.workspaceId;
    }

    public Boolean getIsLogic(){
        return this.isLogic;
    }

    public Integer getMarketTemplateId(){
        return this.marketTemplateId;
    }

    public String getMarketTemplateName(){
        return this.marketTemplateName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public void setAppName(String appName){
        this.appName = appName;
    }

    public void setEngineKey(String engineKey){
        this.engineKey = engineKey;
    }

    public void setEndPoint(String endPoint){
        this.endPoint = endPoint;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setDeployBy(String deployBy){
        this.deployBy = deployBy;
    }

    public void setCreateTime(Date createTime){
        this.createTime = createTime;
    }

    public void setPermissionUser(String permissionUser){
        this.permissionUser = permissionUser;
    }

    public void setVersion(String version){
        this.version = version;
    }

    public void setWorkspaceId(Integer workspaceId){
        this.workspaceId = workspaceId;
    }

    public void setIsLogic(Boolean isLogic){
        this.isLogic = isLogic;
    }

    public void setMarketTemplateId(Integer marketTemplateId){
        this.marketTemplateId = marketTemplateId;
    }

    public void setMarketTemplateName(String marketTemplateName){
        this.marketTemplateName = marketTemplateName;
    }
}
