package com.dravetor.prophet.pas.client.model.deploy.servicemonitor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A metrics endpoint of a service: the named port, the path and how often it is scraped.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Endpoint {
    private String port;
    private String path;
    private String interval;
}
