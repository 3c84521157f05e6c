/*
 * Holds the settings for a flow-engine client and lazily creates one FlowEngineClient from them
 * through a builder; consumers and producers built from the same instance share that client.
 */
package com.dravetor.prophet.flowengine.config;

import com.dravetor.prophet.flowengine.core.client.FlowEngineClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {
    private static final Logger log = LoggerFactory.getLogger(Configuration.class);
    private String componentKey;
    private String flowEngineUrl;
    private String accessKey;
    private String engineKey;
    private FlowEngineClient client;

    public Configuration(String componentKey, String engineKey, String flowEngineUrl, String accessKey, Integer workspaceId) {
        this.componentKey = componentKey;
        this.engineKey = engineKey;
        this.flowEngineUrl = flowEngineUrl;
        this.accessKey = accessKey;
    }

    /**
     * Passes the stored component key, engine key and URL through the overridable factory method
     * below.
     */
    public FlowEngineClient.Builder getClientBuilder(){
        return createClientBuilder(this.componentKey,this.engineKey,this.flowEngineUrl);
    }

    protected FlowEngineClient.Builder createClientBuilder(String componentKey, String engineKey, String flowEngineUrl) {
        return new FlowEngineClient.Builder(componentKey, engineKey, flowEngineUrl);
    }

    /**
     * Synchronized so that concurrent first calls build only one client; if build() throws, the
     * field stays null and the next call tries again.
     */
    public synchronized FlowEngineClient getClient() {
        if (client != null) {
            return client;
        }
        client = getClientBuilder().build();
        log.info("Initialized client={}", client);
        return client;
    }
}
