package com.dravetor.prophet.sdk.runtime.rest.response.source;

import com.dravetor.prophet.sdk.runtime.util.Constants;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Where an element's data came from; the dataSourceType key names the kind, and kinds without a
 * class read as this one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = Constants.DATA_SOURCE_TYPE_KEY,
    defaultImpl = BaseDataSource.class)
@JsonSubTypes({@JsonSubTypes.Type(value = TableGroupDataSource.class, name = TableGroupDataSource.identity)})
public class BaseDataSource {
}
