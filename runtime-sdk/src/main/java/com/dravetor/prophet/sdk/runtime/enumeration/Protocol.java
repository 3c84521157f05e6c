/*
 * Storage and transfer protocols with integer codes, none of which uses 3. toEnum matches the
 * constant name, such as "HDFS", not the code.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum Protocol {
  LOCAL(1),
  HDFS(2),

  DATABASE(4),
  FTP(5),
  HTTP(6),
  RTIDB(7),
  HIVE(8);


  private final int value;

  Protocol(int value) {
    this.value = value;
  }

  public static Protocol toEnum(String value) {
    return Protocol.valueOf(value);
  }

  public int getValue() {
    return value;
  }
}
