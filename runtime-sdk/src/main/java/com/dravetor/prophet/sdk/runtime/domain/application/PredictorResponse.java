/*
 * Holds one deployed predictor as reported by the deploy client, together with the Service it
 * runs, and derives its deploy name and access address. setBaseInfo copies the record fields from
 * a DeployService. getDeployName builds the key that getAccessUrl uses to find this deployment in
 * the instance digest's services map. Both service and instanceDigest must therefore be set before
 * getAccessUrl is called.
 */
package com.dravetor.prophet.sdk.runtime.domain.application;

import com.dravetor.prophet.rest.client.SyncHttpOperator;
import com.dravetor.prophet.sdk.runtime.domain.application.predictor.Service;
import com.dravetor.prophet.sdk.runtime.exception.PasSdkException;
import com.dravetor.prophet.pas.client.model.deploy.DeployService;
import com.dravetor.prophet.pas.client.model.deploy.InstanceDigest;
import com.dravetor.prophet.pas.client.model.deploy.PortInfo;
import com.dravetor.prophet.pas.client.model.deploy.ServiceInfo;

import lombok.Data;
import org.joda.time.DateTime;

@Data
public class  PredictorResponse {
    private DateTime createdAt;
    private DateTime updatedAt;
    public String ID;
    public String Type;
    public Integer WorkspaceID;
    public InstanceDigest instanceDigest;
    public Service service;
    private SyncHttpOperator http;

    public String getAccessUrl()
            throws PasSdkException
    {
        StringBuilder sb = new StringBuilder();
        // This lookup sits outside the try, so a missing service or a null digest fails here
        // without being wrapped.
        ServiceInfo serviceInfo = getInstanceDigest().getServices().get(getDeployName());

        try {
            PortInfo[] portInfos = serviceInfo.getAccessPorts();
            String accessIp = serviceInfo.getAccessIP();
            for (PortInfo portInfo : portInfos){
                // One address for each port, as in "10.0.0.1:8080,10.0.0.1:8081".
                if (sb.length() > 0) {
                    sb.append(",").append(accessIp).append(":");
                }
                sb.append(portInfo.getPort());
            }
            return accessIp + ":" + sb.toString();
        } catch (Exception e) {
            // A missing map entry or a null port array raises NullPointerException inside the try,
            // and it surfaces here as PasSdkException.
            throw new PasSdkException("Get Access Url Error: " + e.getMessage());
        }
    }

    public String getDeployName()
            throws PasSdkException
    {
        if (getService() != null) {
            // For ID "42" and a LogJoiner service this gives "pas-42-log-join".
            return String.format("%s-%s-%s","pas", getID(), getService().svcName());
        }
        throw new PasSdkException("Service type [" + getType() + "] Not support ");
    }

    public void setBaseInfo(DeployService deployService) {
        setCreatedAt(deployService.getCreatedAt());
        setUpdatedAt(deployService.getUpdatedAt());
        setInstanceDigest(deployService.getDigest());
        setID(deployService.getId());
        setType(deployService.getClazz());
        setWorkspaceID(deployService.getWorkspaceId());
    }
}
