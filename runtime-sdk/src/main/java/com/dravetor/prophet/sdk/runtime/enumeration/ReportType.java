/*
 * Report kinds coded 0 to 10, with toEnum turning a code back into its constant.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.google.common.collect.ImmutableList;

import java.util.List;

public enum ReportType {

  UNKNOWN_REPORT(0),
  FEATURE_IMPORTANCE_REPORT(1),
  BINARY_CLASSIFICATION_REPORT(2),
  CLUSTERING_REPORT(3),
  FEATURE_GO_REPORT(4),
  PARAMETER_GO_REPORT(5),
  MULTICALSS_CLASSIFICATION_REPORT(6),
  REGRESSION_REPORT(7),
  MODEL_STRUCTURE_REPORT(8),
  MODEL_DEBUG_REPORT(9),
  FEATURE_TRACEABILITY_REPORT(10);


  /**
   * Each constant's position in this list must equal its code, since toEnum indexes by code; a new
   * constant needs the next code and an append here.
   */
  private static final List<ReportType> REPORT_TYPES = ImmutableList.of(
    UNKNOWN_REPORT,
    FEATURE_IMPORTANCE_REPORT,
    BINARY_CLASSIFICATION_REPORT,
    CLUSTERING_REPORT,
    FEATURE_GO_REPORT,
    PARAMETER_GO_REPORT,
    MULTICALSS_CLASSIFICATION_REPORT,
    REGRESSION_REPORT,
    MODEL_STRUCTURE_REPORT,
    MODEL_DEBUG_REPORT,
    FEATURE_TRACEABILITY_REPORT
  );

  private final int value;

  ReportType(int value) {
    this.value = value;
  }


  /**
   * Out-of-range codes, such as 11 or -1, throw IndexOutOfBoundsException.
   */
  public static ReportType toEnum(int value) {
    return REPORT_TYPES.get(value);
  }

  public int getValue() {
    return value;
  }
}
