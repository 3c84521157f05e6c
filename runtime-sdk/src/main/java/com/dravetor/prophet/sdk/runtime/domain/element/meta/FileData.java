/*
 * Element subtype holding one extra resource status field.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.enumeration.ResourceStatus;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class FileData extends Element {
	private ResourceStatus resourceStatus;
}
