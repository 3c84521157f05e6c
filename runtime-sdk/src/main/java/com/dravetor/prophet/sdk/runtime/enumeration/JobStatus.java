/*
 * Job lifecycle states, each with an integer code from 0 to 7, plus a lookup by name and a test
 * for terminal states.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum JobStatus {
  INITIALIZED(0),
  RUNNING(1),
  SUCCEEDED(2),
  FAILED(3),
  TERMINATED(4),
  PENDING(5),
  ROLLBACKED(6),
  STARTING(7);

  /**
   * Keyed by toString, which is the constant name here, so toEnum("RUNNING") finds RUNNING, while
   * any other spelling, lowercase included, returns null.
   */
  private static final Map<String, JobStatus> JOB_STATUS_MAP = ImmutableMap.<String, JobStatus>builder()
    .put(JobStatus.INITIALIZED.toString(), JobStatus.INITIALIZED)
    .put(JobStatus.RUNNING.toString(), JobStatus.RUNNING)
    .put(JobStatus.SUCCEEDED.toString(), JobStatus.SUCCEEDED)
    .put(JobStatus.FAILED.toString(), JobStatus.FAILED)
    .put(JobStatus.TERMINATED.toString(), JobStatus.TERMINATED)
    .put(JobStatus.PENDING.toString(), JobStatus.PENDING)
    .put(JobStatus.STARTING.toString(), JobStatus.STARTING)
    .put(JobStatus.ROLLBACKED.toString(),JobStatus.ROLLBACKED)
    .build();
  public int value;

  JobStatus(int value) {
    this.value = value;
  }

  /**
   * True only for SUCCEEDED, FAILED, TERMINATED and ROLLBACKED; a null status gives false.
   */
  public static Boolean isFinished(JobStatus status) {
    return SUCCEEDED.equals(status) || FAILED.equals(status) || TERMINATED.equals(status)|| ROLLBACKED.equals(status);
  }

  public static JobStatus toEnum(String value) {
    return JOB_STATUS_MAP.get(value);
  }

  public int getValue() {
    return value;
  }
}
