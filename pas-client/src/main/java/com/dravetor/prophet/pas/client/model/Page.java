package com.dravetor.prophet.pas.client.model;

import lombok.Data;

import java.util.List;

/**
 * One page of a PAS list: page is 1-based, total counts all matches.
 */
@Data
public class Page<T> {
    private int page;
    private int size;
    private int total;
    private List<T> list;
}
