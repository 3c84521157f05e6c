package com.dravetor.prophet.rest.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The envelope with its payload: {"status":"0","msg":"...","data":...}.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Response<T> extends BaseResponse {
    private T data;
}
