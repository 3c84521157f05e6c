/*
 * States a resource passes through, from PENDING to ONLINE, each with an integer code from 0 to
 * 10; UNAVAILABLE (4) and AVAILABLE (7) are marked @Deprecated.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum ResourceStatus {
  PENDING(0),
  RUNNING(1),
  SUCCESS(2),
  FAIL(3),
  @Deprecated
  UNAVAILABLE(4),
  NOTIMPORT(5),
  IMPORTING(6),
  @Deprecated
  AVAILABLE(7),
  OFFLINE(8),
  DEPLOYING(9),
  ONLINE(10);
  private Integer value;

  ResourceStatus(Integer value) {
    this.value = value;
  }

  ResourceStatus() {
  }

}
