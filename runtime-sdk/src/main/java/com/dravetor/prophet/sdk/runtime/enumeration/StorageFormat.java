/*
 * Storage formats whose constant names are lowercase, so toString gives strings such as "parquet",
 * each with an integer code from 0 to 5.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public enum StorageFormat {
  text(0),
  parquet(1),
  orc(2),
  csv(3),
  json(4),
  avro(5);

  /**
   * Positions match the codes, because toEnum indexes this list directly.
   */
  private static final List<StorageFormat> STORAGE_FORMATS = ImmutableList.of(
    text,
    parquet,
    orc,
    csv,
    json,
    avro
  );

  private static final Map<String, StorageFormat> STORAGE_FORMAT_MAP = ImmutableMap
    .<String, StorageFormat>builder()
    .put(text.toString(), text)
    .put(parquet.toString(), parquet)
    .put(orc.toString(), orc)
    .put(csv.toString(), csv)
    .put(json.toString(), json)
    .put(avro.toString(), avro)
    .build();

  private final Integer value;


  StorageFormat(Integer value) {
    this.value = value;
  }

  /**
   * Code 2 returns orc. A null argument throws NullPointerException when it is unboxed, and a code
   * outside 0 to 5 throws IndexOutOfBoundsException.
   */
  public static StorageFormat toEnum(Integer value) {
    return STORAGE_FORMATS.get(value);
  }

  public Integer getValue() {
    return value;
  }

}
