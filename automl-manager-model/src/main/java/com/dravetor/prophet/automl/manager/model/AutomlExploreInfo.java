/*
 * Lombok data row linking a module id, engine key, explore id and automl engine id.
 */
package com.dravetor.prophet.automl.manager.model;

import lombok.Data;

@Data
public class AutomlExploreInfo {
    private Integer id;
    private Integer moduleId;
    private String engineKey;
    private Integer exploreId;
    private Integer automlEngineId;
}
