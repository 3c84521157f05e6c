/*
 * Holds the name, phase, status and message of one pod, with both Lombok constructors.
 */
package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PodInfo {
    private String name;
    private String phase;
    private String status;
    private String message;
}
