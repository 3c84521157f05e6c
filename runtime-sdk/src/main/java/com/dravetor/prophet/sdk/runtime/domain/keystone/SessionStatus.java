/*
 * Pairs each session state with an int value and a status code string; getSessionStatusByValue
 * maps an int back to its constant by scanning all constants in order.
 */
package com.dravetor.prophet.sdk.runtime.domain.keystone;

public enum SessionStatus {
  AVAILABLE(0, "1501000"),
  EXPIRED(1, "1501001"),
  LOGOUT(2, "1501002"), // 注销后的用户，需要重新登录
  SSO_EXPIRED(3, "1501003"), // Sso超时,需要重新登录
  PASSWORD_CHANGED(4, "1501004"), // 密码改变，需要重新登录
  USER_NOT_EXIST(5, "1501005"), // 用户不存在，需要重新登录
  NEED_CHANGEA_PASSWORD(6, "1501006"), // 用户需要登录并修改密码;
  USER_TOKEN_IS_NULL(7, "1501007"), // 用户cookie不存在，需要跳转登录
  /**
   * Values jump from 7 to 9, so no constant has value 8.
   */
  UNKNOWN(9, "1501009");

  private int value;
  private String statusCode;

  private SessionStatus(int value, String statusCode) {
    this.value = value;
    this.statusCode = statusCode;
  }

  public final int value() {
    return value;
  }

  public String statusCode() {
    return statusCode;
  }

  /**
   * <p>getSessionStatusByValue.</p>
   *
   * @param value a int.
   * @return a {@link SessionStatus} object.
   */
  public static SessionStatus getSessionStatusByValue(int value) {
    for (SessionStatus status : SessionStatus.values()) {
      if (status.value() == value) {
        return status;
      }
    }
    // Reached when no constant matches, such as 8 or -1; callers get null, not UNKNOWN.
    return null;
  }
}
