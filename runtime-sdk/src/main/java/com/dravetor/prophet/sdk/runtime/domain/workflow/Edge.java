package com.dravetor.prophet.sdk.runtime.domain.workflow;

import lombok.Data;

/**
 * 表示两个节点之间有边，并且是有向图，从srcNodeId到destNodeId
 */
@Data
public class Edge {

  private String srcNodeId;

  private String destNodeId;

  // 从srcNode的哪个位置(0-based)开始的输出
  private Integer srcNodeSlotIndex;

  // 传输到destNode的哪个位置(0-based)
  private Integer destNodeSlotIndex;

  public Edge() {

  }

  /**
   * <p> Constructor for Edge.</p>
   *
   * @param srcNodeId        a {@link String} object.
   * @param destNodeId       a {@link String} object.
   * @param srcNodeSlotIndex a {@link Integer} object.
   * @param destNodeSlotIndex a {@link Integer} object.
   */
  public Edge(final String srcNodeId, final String destNodeId, final Integer srcNodeSlotIndex,
      final Integer destNodeSlotIndex) {
    // Slot indexes are Integer and may be null. Output 0 of A feeding input 1 of B is Edge("A",
    // "B", 0, 1).
    this.srcNodeId = srcNodeId;
    this.destNodeId = destNodeId;
    this.srcNodeSlotIndex = srcNodeSlotIndex;
    this.destNodeSlotIndex = destNodeSlotIndex;
  }
}
