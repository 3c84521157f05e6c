/*
 * Lombok-generated data holder for one solution component, covering its identity, stage, version,
 * solution paths, component info, runtime metadata and optional logic-server settings.
 */
package com.dravetor.prophet.automl.solution.model;

import com.dravetor.prophet.automl.solution.model.v2.V2ComponentInfo;
import com.dravetor.prophet.automl.solution.model.v2.V2OpsLogicServerConfig;
import lombok.Data;

@Data
public class AsolComponent {
    private Integer id;
    private String scKey;
    private String scName;
    private String stage;
    private String stageKey;
    private String version;
    private String solution;
    private String solutionUiPath;
    private String solutionLocalPath;
    private V2ComponentInfo data;
    /**
     * Starts non-null, so callers can read it without a null check unless a setter replaces it.
     */
    private RuntimeMeta runtimeMeta = new RuntimeMeta();
    private Boolean isSystem;
    private Boolean temporary = false;
    private Boolean isLogicServer = false;
    private V2OpsLogicServerConfig logicServerConfig;
}
