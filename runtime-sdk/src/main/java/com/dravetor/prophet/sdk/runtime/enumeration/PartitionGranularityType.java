/*
 * Time partition granularities from YEAR to HOUR, coded 0 to 3 and returned as Integer by
 * getValue.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum PartitionGranularityType {
  YEAR(0),
  MONTH(1),
  DAY(2),
  HOUR(3),
  ;

  private Integer value;

  PartitionGranularityType(Integer value) {
    this.value = value;
  }

  public Integer getValue() {
    return value;
  }
}
