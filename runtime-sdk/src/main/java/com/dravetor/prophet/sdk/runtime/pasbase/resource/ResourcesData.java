/*
 * Holds a count beside a list of Page entries.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.resource;

import java.util.List;

import lombok.Data;

@Data
public class ResourcesData {
    private int count;
    private List<Page> pages;
}
