package com.dravetor.prophet.pas.client.utils;

import com.dravetor.prophet.rest.client.SyncHttpOperator;

import java.util.Map;

/**
 * A SyncHttpOperator that sends fixed headers (given here or through addHeader) with every request.
 */
public class SyncHttpOperatorWithHeader extends SyncHttpOperator {

    public SyncHttpOperatorWithHeader(int maxConn, int maxConnPerRoute) {
        super(maxConn, maxConnPerRoute);
    }

    public SyncHttpOperatorWithHeader(int maxConn, int maxConnPerRoute, Map<String, String> headers) {
        super(maxConn, maxConnPerRoute, headers);
    }
}
