/*
 * Describes the action-reflux service. Its image is fixed at construction, its name and version
 * are "action-reflux" and "1.0", and it is public but not system. It carries Kafka endpoints,
 * topic and maximum message size.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import lombok.Data;

@Data
public class ActionReflux extends Service {
    public ActionReflux(){
        setImage("config-center:predictor-action-recorder");
    }
    @Override
    public String svcName() {
        return "action-reflux";
    }

    @Override
    public String svcVersion() {
        return "1.0";
    }

    @Override
    public Boolean svcPublic() {
        return true;
    }

    @Override
    public Boolean svcSystem() {
        return false;
    }

    /**
     * Service defines no replica setter, so this class supplies one.
     */
    public void setReplica(Integer replica){
        this.replica = replica;
    }
    private String kafkaEndpoints;
    private String kafkaTopic;
    private String maxMessageBytes;
}
