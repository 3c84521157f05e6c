package com.dravetor.prophet.sdk.runtime.domain.workflow;

import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 有些节点类型，它的输出槽数量是可变的，这样的输出槽，就定义在这个接口里
 *
 */
public interface MutableOutputSlot {

  /**
   * 最小的输出连接点数量，注意可能不再是0
   *
   * @return 最小的输出连接点数量
   */
  @JsonIgnore
  int getMinOutputSize();

  /**
   * 最大的输出连接点数量
   *
   * @return 最大的输出连接点数量
   */
  @JsonIgnore
  int getMaxOutputSize();

  /**
   * 在配置完成Node后，就确定了输出槽规格
   */
  @JsonIgnore
  ElementType getOutputTypeByIndex(int index);
}
