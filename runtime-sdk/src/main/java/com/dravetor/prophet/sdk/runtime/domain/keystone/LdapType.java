/*
 * Names two directory kinds, MicrosoftAD and OpenLdap, carrying no data.
 */
package com.dravetor.prophet.sdk.runtime.domain.keystone;

public enum LdapType {
  MicrosoftAD,
  OpenLdap,
}
