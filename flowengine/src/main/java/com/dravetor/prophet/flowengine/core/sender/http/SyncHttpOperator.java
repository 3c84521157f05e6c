/*
 * Extends the shared synchronous HTTP operator to attach stored headers to each request. It also
 * routes the short postFor overloads to the full form with a fixed timeout. FlowEngineClient uses
 * it to send the access key and workspace id headers.
 */
package com.dravetor.prophet.flowengine.core.sender.http;

import com.dravetor.prophet.rest.exception.RestBaseException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 同步Http
 */
public class SyncHttpOperator extends com.dravetor.prophet.rest.client.SyncHttpOperator{
    private Map<String, String> headers;
    /**
     * Thirty seconds, passed on by both postFor overloads below.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 30_000;
    public SyncHttpOperator(int maxConn, int maxConnPerRoute, Map<String, String> headers) {
        super(maxConn, maxConnPerRoute);
        this.headers = headers;
    }

    public SyncHttpOperator(int maxConn, int maxConnPerRoute) {
        super(maxConn, maxConnPerRoute);
    }

    /**
     * Creates the map when none was given; a repeated key replaces its old value.
     */
    public void addHeader(String key, String value){
        if(this.headers == null){
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
    }

    @Override
    public HttpResponse executeHttp(HttpUriRequest request) throws RestBaseException {
        // Headers are appended on every execution, so running the same request object twice adds
        // them twice.
        if(this.headers != null && !this.headers.isEmpty()) {
            Iterator<Map.Entry<String, String>> header = this.headers.entrySet().iterator();

            while(header.hasNext()) {
                Map.Entry<String, String> entry = header.next();
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return super.executeHttp(request);
    }

    @Override
    public <T> T postFor(String url, TypeReference<T> tr){
        // Delegates with a null payload, which then reaches the six-argument form with the
        // 30-second timeout.
        return this.postFor(url,null,tr);
    }


    @Override
    public <T> T postFor(String url, Object payload, TypeReference<T> tr) {
        return this.postFor(url, null, null, payload, DEFAULT_TIMEOUT_MILLIS, tr);
    }
}
