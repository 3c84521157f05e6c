/*
 * Extends the shared asynchronous HTTP operator so that stored headers are attached to every
 * request before it is handed to the parent for execution. The headers come from the constructor
 * map or from addHeader.
 */
package com.dravetor.prophet.flowengine.core.sender.http;

import com.dravetor.prophet.rest.exception.RestBaseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

/**
 * 异步Http
 */
public class AsyncHttpOperator extends com.dravetor.prophet.rest.client.AsyncHttpOperator {
    private Map<String, String> headers;

    /**
     * 构造，支持的最大连接数、每route最大连接数
     * @param maxConn 最大连接数
     * @param maxConnPerRoute 每route最大连接数
     */
    public AsyncHttpOperator(int maxConn, int maxConnPerRoute, Map<String, String> headers) {
        super(maxConn, maxConnPerRoute);
        // Keeps the caller's map itself, so later addHeader calls also change that map.
        this.headers = headers;

    }
    public AsyncHttpOperator(int maxConn, int maxConnPerRoute) {
        super(maxConn, maxConnPerRoute);
    }

    /**
     * Creates the map on first use when the two-argument constructor was used; a repeated key
     * replaces its earlier value.
     */
    public void addHeader(String key, String value){
        if(this.headers == null){
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
    }

    @Override
    public void executeHttp(HttpUriRequest request, FutureCallback<HttpResponse> callback) throws RestBaseException{
        if(this.headers != null && !this.headers.isEmpty()) {
            Iterator<Map.Entry<String, String>> header = this.headers.entrySet().iterator();

            while(header.hasNext()) {
                Map.Entry<String, String> entry = header.next();
                // Appends, so a header already set on the request keeps its value alongside this
                // one.
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        super.executeHttp(request, callback);
    }
}
