package com.dravetor.prophet.pas.client.model;

import com.dravetor.prophet.rest.model.Response;

/**
 * A whole PAS answer, {"status":"0","msg":"...","data":...}, as destroyDeployment reads it.
 */
public class PasResponse extends Response<Object> {
}
