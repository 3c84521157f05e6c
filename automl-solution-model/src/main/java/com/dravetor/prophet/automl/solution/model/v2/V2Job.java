/*
 * Job with a name, type and description, plus nested sensor and output configs.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2Job {
    public String name;
    public String jobType;
    public String description;
    public V2SensorJobConfig sensorConfig;
    public V2JobOutputConfig outputConfig;
}
