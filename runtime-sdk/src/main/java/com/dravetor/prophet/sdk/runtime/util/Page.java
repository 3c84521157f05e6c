package com.dravetor.prophet.sdk.runtime.util;

import lombok.Data;

/**
 * One page of a listing: page number, page size, total count and the items.
 */
@Data
public class Page<T> {
    private Integer page;
    private Integer size;
    private Long total;
    private T list;
}
