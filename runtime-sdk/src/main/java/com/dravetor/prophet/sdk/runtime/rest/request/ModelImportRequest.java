package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.enumeration.Protocol;

import lombok.Data;

/**
 * Imports the model package at url into the model prn.
 */
@Data
public class ModelImportRequest {
    private String url;
    private Protocol protocol;
    private String prn;
}
