/*
 * Lombok-generated mutable bean that links one ContextMeta to a job id, with no logic of its own.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class JobContextMetaEntity {

  private int id;
  private int jobId;
  private ContextMeta contextMeta;
  private boolean isYResource;

}
