/*
 * Configures a sensor job's type, topic and check interval; its unit defaults to "HOUR".
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2SensorJobConfig {
    private String sensorType;

    private String messageTopic;

    private Integer checkInterval;

    private String intervalUnit = "HOUR";
}
