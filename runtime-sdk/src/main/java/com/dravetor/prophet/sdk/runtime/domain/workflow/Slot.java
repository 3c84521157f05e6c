package com.dravetor.prophet.sdk.runtime.domain.workflow;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;

import java.util.List;

import lombok.Data;

/**
 * An input or output of a node and the elements it holds.
 */
@Data
public class Slot {

  private String name;

  private ElementType elementType;

  private List<Element> elements;
}
