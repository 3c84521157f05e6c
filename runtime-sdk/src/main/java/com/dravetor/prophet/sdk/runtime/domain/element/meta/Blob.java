/*
 * Element subtype that adds no fields or behaviour.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;

public class Blob extends Element {
}
