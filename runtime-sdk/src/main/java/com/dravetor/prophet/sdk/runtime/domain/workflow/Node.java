package com.dravetor.prophet.sdk.runtime.domain.workflow;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class Node {

  /**
   * The DAG holding this node; left out of JSON, equality and toString, which would loop.
   */
  @JsonIgnore
  @ToString.Exclude
  @EqualsAndHashCode.Exclude
  private DAG dag;

  private String id;

  private String name;

  private NodeType type;

  private Map<String, Object> config;

  private List<Slot> inputSlots;

  private List<Slot> outputSlots;
}
