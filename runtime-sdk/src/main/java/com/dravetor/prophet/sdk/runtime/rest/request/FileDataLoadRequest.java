package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.enumeration.Protocol;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import lombok.Data;

/**
 * Loads a file as it is into a file data element.
 */
@Data
public class FileDataLoadRequest {
    private FileDataSource dataSource;
    private Target dataTarget;

    @Data
    public static class FileDataSource {
        private String url;
        private Protocol protocol;
    }
}
