/*
 * A bean with a list of key/value metadata pairs and a flag. Lombok generates its accessors and
 * constructors.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ContextMeta {

  private List<KVPair> metas;
  private boolean isYResource;

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class KVPair {

    private String key;
    private String value;
  }
}
