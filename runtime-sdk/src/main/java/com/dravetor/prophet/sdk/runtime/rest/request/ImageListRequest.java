/*
 * Selects images by image set, by image group or by listed prns.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import java.util.List;

import lombok.Data;

@Data
public class ImageListRequest {
    private String imageSetPrn;
    private String imageGroupPrn;
    private List<String> imagePrns;
}
