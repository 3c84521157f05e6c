/*
 * Lombok-generated mutable bean holding one clean job's type, status, scan and clean time windows,
 * counts and separate scan and clean ResourceQuota values.
 */
package com.dravetor.prophet.sdk.runtime.domain.datacleaner;

import com.dravetor.prophet.sdk.runtime.enumeration.CleanJobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.CleanJobType;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class JobEntity {

  private int id;
  private CleanJobType cleanJobType;
  private Date scanStartTime;
  private Date scanEndTime;
  private Date cleanStartTime;
  private Date cleanEndTime;
  private CleanJobStatus cleanJobStatus;
  /**
   * Lombok strips the is prefix from boolean fields, so accessors are isBigResource() and
   * setBigResource().
   */
  private boolean isBigResource;
  private boolean isUselessResource;
  private int scanCount;
  private int deleteCount;
  private ResourceQuota scanQuota;
  private ResourceQuota cleanQuota;
  private Date currentTime;


}
