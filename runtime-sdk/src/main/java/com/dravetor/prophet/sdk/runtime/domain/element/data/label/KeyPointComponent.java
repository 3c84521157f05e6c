/*
 * Read from JSON when the type is KEY_POINT; it adds one x, y point to the type and label.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.data.label;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class KeyPointComponent extends LabelComponent {
    private Double x;
    private Double y;
}
