/*
 * Searches one image set by keyword and a list of labels.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import java.util.List;

import lombok.Data;

@Data
public class ImageSearchRequest {
    private String imageSetPrn;
    private String keyword;
    private List<String> labels;
}
