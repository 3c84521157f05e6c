package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import lombok.Data;

/**
 * Loads an image package into an image set.
 */
@Data
public class ImageSetRequest {
    private FileRequest.FileSource dataSource;
    private Target dataTarget;
}
