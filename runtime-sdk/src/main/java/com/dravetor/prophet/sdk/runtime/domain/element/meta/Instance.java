/*
 * An instance element with its lineNum and resource status.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.dravetor.prophet.sdk.runtime.enumeration.ResourceStatus;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Instance extends Element {

    private Long lineNum;

    private ResourceStatus resourceStatus;

    /**
     * Tags every new instance with ElementType.Instance at construction, so callers need not set
     * it.
     */
    public Instance() {
        setElementType(ElementType.Instance);
    }
}
