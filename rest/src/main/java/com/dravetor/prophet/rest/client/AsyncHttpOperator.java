/*
 * Sends requests without blocking through a pooled Apache async HTTP client that is started in the
 * constructor. Each response or failure is delivered to the caller's FutureCallback.
 */
package com.dravetor.prophet.rest.client;

import com.dravetor.prophet.rest.exception.RestBaseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;

/**
 * Non-blocking counterpart of SyncHttpOperator: the answer goes to the callback. It adds
 * ProphetScope's headers the same way.
 */
public class AsyncHttpOperator {

    private final CloseableHttpAsyncClient httpClient;

    public AsyncHttpOperator(int maxConn, int maxConnPerRoute) {
        this.httpClient = HttpAsyncClients.custom().setMaxConnTotal(maxConn)
                .setMaxConnPerRoute(maxConnPerRoute).build();
        // The client is started once here, because the Apache async client runs no requests until
        // it is started.
        this.httpClient.start();
    }

    public void executeHttp(HttpUriRequest request, FutureCallback<HttpResponse> callback) throws RestBaseException {
        SyncHttpOperator.addScopeHeaders(request);
        httpClient.execute(request, callback);
    }
}
