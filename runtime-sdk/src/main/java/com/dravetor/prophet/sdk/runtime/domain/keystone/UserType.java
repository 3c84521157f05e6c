package com.dravetor.prophet.sdk.runtime.domain.keystone;

/**
 * 用户类型
 */
public enum UserType {
  /**
   * No code is attached, so each type is known only by its name and ordinal.
   */
  LOCALUSER, // 表示此用户为供内部使用的本地用户
  SSOUSER, // 表示此用户由keystone通过单点登录验证外部SSO服务器
  LDAPUSER; // 表示此用户为LDAP用户
}
