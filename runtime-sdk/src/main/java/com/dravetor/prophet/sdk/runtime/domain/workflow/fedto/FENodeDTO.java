/*
 * The front-end form of a Node: it has no NodeType field, and it adds alias, status and
 * operatorName as strings; unknown JSON fields are ignored.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.fedto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FENodeDTO {

    private String id;

    private String name;

    private String alias;

    private String status;

    private String operatorName;

    private Map<String, Object> config;

    private List<FESlotDTO> inputSlots;

    private List<FESlotDTO> outputSlots;
}
