/*
 * Carries one resource's id, type, context pairs and quota; ResourcesData holds a list of these
 * beside a count.
 */
package com.dravetor.prophet.sdk.runtime.pasbase.resource;

import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ResourceQuota;

import lombok.Data;

/**
 * One PAS resource as the cleaner lists it.
 */
@Data
public class Page {
    private String resourceId;
    private String resourceType;
    /**
     * A bare KVPair array, not a ContextMeta wrapper.
     */
    private ContextMeta.KVPair[] contextMeta;
    private ResourceQuota quota;
}
