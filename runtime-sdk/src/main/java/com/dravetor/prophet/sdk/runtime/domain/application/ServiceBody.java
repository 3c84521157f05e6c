package com.dravetor.prophet.sdk.runtime.domain.application;

import com.dravetor.prophet.sdk.runtime.domain.application.predictor.Service;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The deploy body of a built-in service: its registered id and the service as its params.
 */
@Data
@AllArgsConstructor
public class ServiceBody<T extends Service> {
    private String serviceId;
    private T params;
}
