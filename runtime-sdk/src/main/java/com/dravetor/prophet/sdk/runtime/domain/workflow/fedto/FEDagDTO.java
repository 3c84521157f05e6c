/*
 * Mirrors the name, nodes and edges of a DAG as plain JSON; unknown properties are skipped when
 * reading, so extra front-end fields do not fail parsing.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.fedto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * The v1 front-end layout of a DAG.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FEDagDTO {

    private String name;

    private List<FENodeDTO> nodes;

    private List<FEEdgeDTO> edges;
}
