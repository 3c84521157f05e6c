/*
 * A generic list of T with a Long total count.
 */
package com.dravetor.prophet.sdk.runtime.rest.response;

import java.util.List;

import lombok.Data;

@Data
public class ListObjectsResponse<T> {
    private List<T> list;
    private Long total;
}
