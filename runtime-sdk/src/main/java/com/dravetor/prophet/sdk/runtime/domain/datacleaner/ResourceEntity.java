/*
 * A data bean for one resource. It holds ids, a source, a quota, a storage size, metadata, a
 * status and two flags, with accessors generated by Lombok.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import com.dravetor.prophet.sdk.runtime.enumeration.CleanResourceStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.Source;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ResourceEntity {

  private int id;
  private int jobId;
  private String resourceId;
  private String resourceType;
  private Source source;
  private ResourceQuota quota;
  private long hadoopStorage;
  private ContextMeta contextMeta;
  private CleanResourceStatus status;
  private boolean isComputing;
  private boolean isStorage;
}
