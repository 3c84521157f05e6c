/*
 * Describes the log-join service. It holds Kafka servers, prediction, action and labeled topics, a
 * join window, a thread count and a schema. The constructor sets the image, a 1440-minute window
 * and two threads. The schema is stored Base64-encoded and decoded on read.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import java.util.Base64;

import lombok.Data;

@Data
public class LogJoiner extends Service {

    public LogJoiner(){
        setImage("config-center:predictor-log-join");
        setJoinWindowMinutes(24*60);
        setJoinThreadCount(2);
    }

    public void setSchemaContent(String content) {
        // "ab" is stored as "YWI=". A null content throws NullPointerException. Because this
        // method exists, Lombok generates no plain setter.
        this.schemaContent = new String(Base64.getEncoder().encode(content.getBytes()));
    }

    /**
     * Decodes with the same default charset as the setter; null if nothing was set.
     */
    public String getSchemaContent() {
        return this.schemaContent == null ? null : new String(Base64.getDecoder().decode(this.schemaContent));
    }

    @Override
    public String svcName() {
        return "log-join";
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
     * Needed because Service declares no replica setter.
     */
    public void setReplica(Integer replica){
        this.replica = replica;
    }

    private String kafkaServers;
    private String predictionTopic;
    private String actionTopic;
    private String labeledTopic;
    /**
     * 24 hours by default
     */
    private Integer joinWindowMinutes;

    private Integer joinThreadCount;
    private String schemaContent;
}
