/*
 * Lombok data row tying an engine key and operation index to a resource by type and identifier,
 * plus a free-form extraDesc map.
 */
package com.dravetor.prophet.automl.manager.model;

import lombok.Data;

import java.util.Map;

/**
 * 流引擎到其它资源的关系
 **/
@Data
public class FlowengineResourceRelation {
    private Integer id;
    private String resourceType;
    private String resourceIdentifier;
    private String engineKey;
    private String operationIndex;
    private Map<String,Object> extraDesc;
}
