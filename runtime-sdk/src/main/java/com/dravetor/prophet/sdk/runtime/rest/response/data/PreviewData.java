package com.dravetor.prophet.sdk.runtime.rest.response.data;

import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;

import java.util.List;

import lombok.Data;

/**
 * The schema and the first rows of some data, one list of values a row.
 */
@Data
public class PreviewData {
    private List<CommonSchemaTerm> schema;
    private List<List<Object>> data;
}
