/*
 * Lombok beans hold a storage amount plus Hadoop and K8s compute amounts; nested fields are
 * public, and nested objects stay null after the no-arg constructor.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ResourceQuota {

  private long hadoopStorage;
  private HadoopComputing hadoopComputing;
  private K8sComputing k8sComputing;


  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  public static class HadoopComputing {

    public float vcore;
    public long mem;
  }

  @Data
  @AllArgsConstructor
  @NoArgsConstructor
  public static class K8sComputing {

    public float cpuCore;
    public long mem;
    public float gpuUnit;
  }

}
