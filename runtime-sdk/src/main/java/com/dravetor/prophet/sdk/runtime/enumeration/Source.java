package com.dravetor.prophet.sdk.runtime.enumeration;

/**
 * Origin system of the metadata.
 */
public enum Source {

  /**
   * No explicit codes, so name() is each origin's only identifier.
   */
  PWS,

  PDMS,

  PAS;

}
