/*
 * One image element with the prn of its image set, its path, and its width and height.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Image extends Element {

    private String imageSetPrn;

    private String path;

    private Integer width;

    private Integer height;
}
