/*
 * Lists the three kinds of user account: local, SSO and LDAP.
 */
package com.dravetor.prophet.keystone.model;

public enum UserType {
    LOCALUSER,
    SSOUSER,
    LDAPUSER;
}
