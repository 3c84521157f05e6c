package com.dravetor.prophet.sdk.runtime.domain.element.job;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;

/**
 * The base of the job elements; all state comes from Element and the subclasses.
 */
public abstract class BaseJob extends Element {
}
