package com.dravetor.prophet.sdk.runtime.domain.workflow;

import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 有些节点类型，其输入类型(规格)在节点初始化时就已经确定
 */
public interface ImmutableInputSlot {

  /**
   * 输入连接点的数量
   *
   * @return 输入的连接点数量
   */
  @JsonIgnore
  int getInputSize();

  /**
   * 在初始化完成Node后，就确定了输入槽规格
   */
  @JsonIgnore
  ElementType getInputTypeByIndex(int index);
}
