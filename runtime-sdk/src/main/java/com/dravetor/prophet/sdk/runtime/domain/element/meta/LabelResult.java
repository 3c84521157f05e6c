package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.data.label.LabelComponent;

import java.util.List;

import lombok.Data;

/**
 * The label of one image: its marks.
 */
@Data
public class LabelResult {
    private Long id;
    private String imagePrn;
    private List<LabelComponent> components;
}
