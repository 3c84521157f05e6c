package com.dravetor.prophet.sdk.runtime.rest.request;

/**
 * A request that starts a data manager job; valid() checks it before it is sent.
 */
public interface JobRequest {
    Boolean valid();
}
