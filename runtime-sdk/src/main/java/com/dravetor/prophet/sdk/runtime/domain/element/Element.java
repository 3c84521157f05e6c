package com.dravetor.prophet.sdk.runtime.domain.element;

import com.dravetor.prophet.sdk.runtime.domain.datacleaner.ContextMeta;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * The base of every data manager element: its prn (namespace/name.type), type, free-form meta
 * string (JSON, see Table) and tags.
 */
@Data
public class Element {
    private Long id;
    private String prn;
    private String name;
    private String namespace;
    private ElementType elementType;
    private String description;
    private String meta;
    private List<ElementTag> tags;
    private ContextMeta contextMeta;
    private Date createTime;
}
