/*
 * Whether a scheduled job is ENABLED or DISABLED.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum CronJobStatus {
  ENABLED,
  DISABLED
}
