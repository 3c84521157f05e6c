/*
 * Holds its models as full Model objects, unlike ImageGroup, which keeps only prns.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ModelGroup extends Element {

    private List<Model> models;

    /**
     * Tags every new instance with ElementType.ModelGroup at construction.
     */
    public ModelGroup() {
        setElementType(ElementType.ModelGroup);
    }
}
