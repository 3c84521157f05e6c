/*
 * Lombok-generated mutable bean holding password policy and login settings: minimum length,
 * required character classes, SSO, password encryption, double-check and excess-authority flags.
 */
package com.dravetor.prophet.keystone.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SettingConfigEntity {

    private Long leastLength;
    private Boolean needCapitalLetter;
    private Boolean needLowercaseLetter;
    private Boolean needNumber;
    private Boolean needSpecialCharacter;
    private Boolean enableSSO;
    /**
     * These primitive flags default to false, while the Boolean fields above stay null until set.
     */
    private boolean passwordEncrypt;
    private boolean passwordDoubleCheck;
    private boolean forbidExcessAuthority;

}
