/*
 * Describes a custom predictor service as a Lombok bean of deployment settings: GPU, container
 * environment, volume mounts, target port and an anti-affinity flag. These sit on top of Service,
 * whose overrides here report a fixed service name, version, and public, non-system flags.
 */
package com.dravetor.prophet.sdk.runtime.domain.application.predictor;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SimpleCustomPredictor extends Service {
    private String gpu;
    private Map<String, String> containerEnv;
    private List<VolumeMap> volumeMount;
    private Integer targetPort;
    private Boolean disablePodAntiAffinity;

    @Data
    private class VolumeMap {
        private String inside;
        private String outside;
    }

    @Override
    public String svcName() {
        return "simple-custom-predictor";
    }

    @Override
    public String svcVersion() {
        return "1.0";
    }

    @Override
    public Boolean svcPublic() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean svcSystem() {
        return false;
    }

    /**
     * Presets the flag to false, one replica and GPU "0", so an unconfigured instance still
     * carries these values.
     */
    public SimpleCustomPredictor() {
        setDisablePodAntiAffinity(false);
        setReplica(1);
        setGpu("0");
    }

    public void setReplica(Integer replica) {
        this.replica = replica;
    }
}
