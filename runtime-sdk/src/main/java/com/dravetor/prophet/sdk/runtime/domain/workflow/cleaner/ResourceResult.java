/*
 * Holds cleaner items with a separate count; nothing here keeps count equal to the list size.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.cleaner;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResourceResult {
    List<ResourceCleanerItem> resourceCleanerItems;
    int count;
}
