package com.dravetor.prophet.rest.client;

import java.util.Map;

/**
 * The SyncHttpOperator the data manager service builds for itself.
 */
public class DataManagerSyncHttpOperator extends SyncHttpOperator {

    public DataManagerSyncHttpOperator(int maxConn, int maxConnPerRoute) {
        super(maxConn, maxConnPerRoute);
    }

    public DataManagerSyncHttpOperator(int maxConn, int maxConnPerRoute, Map<String, String> headers) {
        super(maxConn, maxConnPerRoute, headers);
    }
}
