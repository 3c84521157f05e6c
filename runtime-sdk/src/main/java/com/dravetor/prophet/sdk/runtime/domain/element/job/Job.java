/*
 * A job element with its JobType, JobStatus and start and end times; the load, import and export
 * responses return one beside their result.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.job;

import com.dravetor.prophet.sdk.runtime.enumeration.JobStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.JobType;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Job extends BaseJob {
    private JobType jobType;
    private JobStatus status;
    private Date startTime;
    private Date endTime;
}
