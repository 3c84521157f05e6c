package com.dravetor.prophet.sdk.runtime.domain.keystone;

import lombok.Data;

/**
 * html web 页面 setConfig 用户配置信息
 */
@Data
public class SettingConfigEntity {

  private Long leastLength; // 用户密码最小长度

  private Boolean needCapitalLetter; // 用户密码是否需要大写字母

  private Boolean needLowercaseLetter; // 用户密码是否需要小写字母

  private Boolean needNumber; // 用户密码是否需要数字

  private Boolean needSpecialCharacter; // 用户密码是否需要特殊字符

  private Boolean enableSSO; // 是否开启单点登录

  /**
   * These primitive flags default to false when unset, while the Boolean fields above stay null.
   */
  private boolean passwordEncrypt; // 用户密码是否需要加密传输

  private boolean passwordDoubleCheck; // 用户密码是否需要双重检查

  private boolean forbidExcessAuthority; // 是否禁止越权操作

}
