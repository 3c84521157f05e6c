/*
 * Groups an instance id with its V2 metadata, a platform instance digest and a list of logic
 * engine apps.
 */
package com.dravetor.prophet.automl.manager.dto;

import com.dravetor.prophet.automl.solution.model.v2.V2MetaData;
import com.dravetor.prophet.pas.client.model.deploy.InstanceDigest;
import lombok.Data;

import java.util.List;

@Data
public class ComponentInstanceDigest {
    private Integer instanceId;
    private V2MetaData metaData;
    private InstanceDigest componentInstanceDigest;
    private List<AppDto> logicEngineList;
}
