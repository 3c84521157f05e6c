package com.dravetor.prophet.sdk.runtime.domain.workflow;

import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 有些节点类型，其输出类型(规格)在节点初始化时就已经确定
 */
public interface ImmutableOutputSlot {

  /**
   * 输出连接点的数量
   *
   * @return 输出的连接点数量
   */
  @JsonIgnore
  int getOutputSize();

  /**
   * 在初始化完成Node后，就确定了输出槽规格
   */
  @JsonIgnore
  ElementType getOutputTypeByIndex(int index);
}
