package com.dravetor.prophet.sdk.runtime.domain.element.data.label;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PolygonComponent extends LabelComponent {
    /**
     * The corners in order, each [x, y].
     */
    private List<List<Double>> points;
}
