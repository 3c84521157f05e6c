package com.dravetor.prophet.sdk.runtime.domain.element.data.label;

import com.dravetor.prophet.sdk.runtime.enumeration.LabelComponentType;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Data;

/**
 * One mark of a label; its type picks the subclass (see LabelComponentType), types without one
 * read as this class.
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
    visible = true, defaultImpl = LabelComponent.class)
@JsonSubTypes({
    @JsonSubTypes.Type(value = BoundingBoxComponent.class, name = "BOUNDING_BOX"),
    @JsonSubTypes.Type(value = KeyPointComponent.class, name = "KEY_POINT"),
    @JsonSubTypes.Type(value = PolygonComponent.class, name = "POLYGON"),
    @JsonSubTypes.Type(value = ImageTagComponent.class, name = "IMAGE_TAG")})
public class LabelComponent {
    private LabelComponentType type;
    private String label;
}
