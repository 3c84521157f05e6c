/*
 * Three download modes, DOWNLOAD_ALL, DOWNLOAD_META and DOWNLOAD_MODEL, coded 0 to 2 for getValue.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum  ModelDownloadMode {
  DOWNLOAD_ALL(0),
  DOWNLOAD_META(1),
  DOWNLOAD_MODEL(2),
  ;

  private Integer value;

  ModelDownloadMode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
