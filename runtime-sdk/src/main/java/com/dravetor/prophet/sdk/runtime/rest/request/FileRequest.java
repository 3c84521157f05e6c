/*
 * Pairs one file source with a Target; the source names a url, protocol, storage format, encoding
 * and the line and column splitters.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.enumeration.Protocol;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import lombok.Data;

/**
 * Loads a file into a table.
 */
@Data
public class FileRequest {
    private FileSource dataSource;
    private Target dataTarget;

    /**
     * Also used as the source type of CronJob, GraphRequest and ImageSetRequest.
     */
    @Data
    public static class FileSource {
        private String url;
        private Protocol protocol;
        private StorageFormat fileType;
        private String encoding;
        private String lineSpliter;
        private String columnSpliter;
        /**
         * Boolean, so it may be null as well as true or false.
         */
        private Boolean isFirstLineSchema;
    }
}
