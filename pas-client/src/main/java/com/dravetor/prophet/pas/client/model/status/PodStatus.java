/*
 * Holds one named pod's phase, status and message.
 */
package com.dravetor.prophet.pas.client.model.status;

import lombok.Data;

@Data
public class PodStatus {
    private String name;
    private String phase;
    private String status;
    private String message;
}
