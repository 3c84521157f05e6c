package com.dravetor.prophet.sdk.runtime.domain.element.data.label;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A tag on the whole image; its label is the tag.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ImageTagComponent extends LabelComponent {
}
