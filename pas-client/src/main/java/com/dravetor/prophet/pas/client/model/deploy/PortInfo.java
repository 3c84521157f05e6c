package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One port mapping of a service: port is where it is reached, targetPort where the pod listens.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PortInfo {
    private String name;
    private String protocol;
    private int port;
    private int targetPort;
}
