/*
 * Groups one solution setting with lists of context, message and job settings.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class V2BusinessSetting {

    public V2Solution solutionSetting;
    /**
     * These three lists start empty rather than null, so callers can append directly;
     * solutionSetting starts null.
     */
    public List<V2Context> contextSetting = new ArrayList<>();
    public List<V2Message> messageSetting = new ArrayList<>();
    public List<V2Job> jobSetting = new ArrayList<>();
}
