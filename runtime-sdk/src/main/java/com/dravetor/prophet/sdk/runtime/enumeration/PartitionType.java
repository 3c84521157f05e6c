/*
 * Two partition kinds: NONE, coded 0, and TIME, coded 1.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum PartitionType {
  NONE(0),
  TIME(1);

  private Integer value;

  PartitionType(Integer value) {
    this.value = value;
  }
}
