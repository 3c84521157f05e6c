/*
 * Maps element kinds to numeric codes and to their Element implementation classes. The codes are
 * not contiguous (no 4, and none from 7 to 11), so code lookups scan ELEMENTTYPES rather than
 * index it. CLASSES and ELEMENTTYPES are parallel lists in declaration order, so position i of one
 * pairs with position i of the other. Adding a constant means appending to both lists at the same
 * position.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Blob;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.FileData;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Graph;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ImageSet;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Instance;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Model;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.ModelGroup;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Report;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.Table;
import com.dravetor.prophet.sdk.runtime.domain.element.meta.TableGroup;
import com.google.common.collect.ImmutableList;

import java.util.List;

public enum ElementType {
  Table(0),
  Instance(1),
  Model(2),
  Report(3),

  TableGroup(5),
  ModelGroup(6),

  ImageSet(12),
  Blob(13),
  FileData(14),
  Graph(15),
  ;


  private static final List<Class<? extends Element>> CLASSES = ImmutableList.of(
      Table.class,
      Instance.class,
      Model.class,
      Report.class,

      TableGroup.class,
      ModelGroup.class,


      ImageSet.class,
      Blob.class,
      FileData.class,
      Graph.class
  );

  private static final List<ElementType> ELEMENTTYPES = ImmutableList.of(
      Table,
      Instance,
      Model,
      Report,
      TableGroup,
      ModelGroup,
      ImageSet,
      Blob,
      FileData,
      Graph
  );

  ElementType(int value) {
    this.value = value;
  }

  private Integer value;

  /**
   * Returns the constant whose code equals value, or null when none does; for example, 12 gives
   * ImageSet and 4 gives null.
   */
  public static ElementType toEnum(int value) {
    for (ElementType elementType : ELEMENTTYPES) {
      if (elementType.value == value) {
        return elementType;
      }
    }

    return null;
  }

  /**
   * Matches the exact Class by equals. A class not in CLASSES yields index -1, and get then throws
   * IndexOutOfBoundsException.
   */
  public static ElementType findByElementClass(Class<? extends Element> eleCls){
    Integer index=CLASSES.indexOf(eleCls);
    return ELEMENTTYPES.get(index);
  }


  /**
   * Looks up by constant name, case-sensitively, so "Table" works; an unknown name throws
   * IllegalArgumentException.
   */
  public static ElementType findByElementName(String eleName) {
    return valueOf(eleName);
  }


  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    return name();
  }

  // CLASSES follows declaration order, so index by ordinal rather than by value
  public Class<? extends Element> getElementClass()
      throws Exception {
    return CLASSES.get(ordinal());
  }


}
