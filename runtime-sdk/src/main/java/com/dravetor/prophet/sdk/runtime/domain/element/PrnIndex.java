package com.dravetor.prophet.sdk.runtime.domain.element;

import lombok.Data;

/**
 * One entry of the prn listing.
 */
@Data
public class PrnIndex {
    private String prn;
    private String type;
    private String namespace;
    private String name;
}
