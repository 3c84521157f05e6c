/*
 * Each constant carries a fixed code string, and toString returns that code rather than the
 * constant's name.
 */
package com.dravetor.prophet.sdk.runtime.domain.keystone;

public enum ErrorCode {
  LOGIN_TOO_MUCH_TIMES("1500001");

  private final String text;

  private ErrorCode(String code) {
    this.text = code;
  }

  @Override
  public String toString() {
    return this.text;
  }

}
