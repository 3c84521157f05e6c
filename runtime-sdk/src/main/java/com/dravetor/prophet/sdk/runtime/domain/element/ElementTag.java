/*
 * A key/value tag for the element named by prn.
 */
package com.dravetor.prophet.sdk.runtime.domain.element;

import lombok.Data;

@Data
public class ElementTag {
    private String prn;
    private String key;
    private String value;
}
