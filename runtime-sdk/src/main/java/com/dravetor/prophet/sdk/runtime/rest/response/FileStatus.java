/*
 * One listed path with its length and a flag for whether it is a directory.
 */
package com.dravetor.prophet.sdk.runtime.rest.response;

import lombok.Data;

@Data
public class FileStatus {
    private String path;
    private Long length;
    private Boolean directory;
}
