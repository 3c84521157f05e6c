package com.dravetor.prophet.sdk.runtime.domain.workflow;

import java.util.List;

import lombok.Data;

/**
 * A workflow: its nodes and the directed edges between their slots.
 */
@Data
public class DAG {

  private String name;

  private List<Node> nodes;

  private List<Edge> edges;
}
