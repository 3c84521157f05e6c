/*
 * Label component kinds. Four of them map through a fixed map to a concrete LabelComponent class,
 * and the text kinds map to none.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.dravetor.prophet.sdk.runtime.domain.element.data.label.BoundingBoxComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.ImageTagComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.KeyPointComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.LabelComponent;
import com.dravetor.prophet.sdk.runtime.domain.element.data.label.PolygonComponent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum LabelComponentType {
  BOUNDING_BOX,
  KEY_POINT,
  POLYGON,
  TEXT_CLASSIFICATION,
  TEXT_TAG,
  IMAGE_TAG
  ;

  private static final Map<LabelComponentType, Class> labelComponentMap = ImmutableMap.<LabelComponentType, Class>builder()
      .put(BOUNDING_BOX, BoundingBoxComponent.class)
      .put(KEY_POINT, KeyPointComponent.class)
      .put(POLYGON, PolygonComponent.class)
      .put(IMAGE_TAG, ImageTagComponent.class)
      .build();


  @Override
  public String toString() {
    return this.name();
  }

  /**
   * Reads the fixed map, so POLYGON returns PolygonComponent.class, while TEXT_CLASSIFICATION and
   * TEXT_TAG, which have no entry, return null.
   */
  public Class<? extends LabelComponent> getLabelComponentClass() {
    return labelComponentMap.get(this);
  }
}
