/*
 * The two kinds of cleanup job: a SCAN pass or a CLEAN pass.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum CleanJobType {
  SCAN,
  CLEAN
}
