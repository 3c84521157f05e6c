/*
 * Holds password-policy and login settings; the boxed fields can be null, while the three
 * primitive booleans default to false.
 */
package com.dravetor.prophet.keystone.model;

import lombok.Data;

@Data
public class SettingConfigEntity {
    private Long leastLength;
    private Boolean needCapitalLetter;
    private Boolean needLowercaseLetter;
    private Boolean needNumber;
    private Boolean needSpecialCharacter;
    private Boolean enableSSO;
    private Boolean enableCaptcha;
    private boolean passwordEncrypt;
    private boolean passwordDoubleCheck;
    private boolean forbidExcessAuthority;
}
