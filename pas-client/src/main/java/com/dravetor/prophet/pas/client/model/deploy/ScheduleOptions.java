/*
 * Carries one scheduling flag, a nullable Boolean for turning off pod anti-affinity.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScheduleOptions {
    private Boolean disablePodAntiAffinity;
}
