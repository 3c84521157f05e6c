/*
 * One page of results: page number, page size, total count and the items.
 */
package com.dravetor.prophet.flowengine.core.spi;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageDto<T> {
    private Integer page;
    private Integer size;
    private Integer total;
    private List<T> list;
}
