package com.dravetor.prophet.sdk.runtime.rest.response.source;

import lombok.Data;

/**
 * A stream job that writes into the group.
 */
@Data
public class StreamDataSource {
    private String streamJobPrn;
}
