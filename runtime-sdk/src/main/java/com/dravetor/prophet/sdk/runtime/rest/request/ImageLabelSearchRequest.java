/*
 * Search criteria made of image prns, a LabelComponentType and a label string.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.enumeration.LabelComponentType;

import java.util.List;

import lombok.Data;

@Data
public class ImageLabelSearchRequest {
    private List<String> imagePrns;
    private LabelComponentType type;
    private String label;
}
