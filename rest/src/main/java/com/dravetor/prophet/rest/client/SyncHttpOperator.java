package com.dravetor.prophet.rest.client;

import com.dravetor.prophet.rest.context.ProphetScope;
import com.dravetor.prophet.rest.exception.RestBaseException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Blocking HttpOperator on a pooled Apache HttpClient. Before each request it adds its own
 * headers, then ProphetScope's permanent key, user token and workspace id as Access-Key,
 * User-Token and X-Prophet-Workspace-Id, each only where the request has no header of that name.
 */
public class SyncHttpOperator extends HttpOperator {

    static final String ACCESS_KEY = "Access-Key";
    static final String USER_TOKEN = "User-Token";
    static final String WORKSPACE_ID = "X-Prophet-Workspace-Id";

    private final CloseableHttpClient httpClient;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public SyncHttpOperator(int maxConn, int maxConnPerRoute) {
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        manager.setMaxTotal(maxConn);
        manager.setDefaultMaxPerRoute(maxConnPerRoute);
        this.httpClient = HttpClients.custom().setConnectionManager(manager).build();
    }

    public SyncHttpOperator(int maxConn, int maxConnPerRoute, Map<String, String> headers) {
        this(maxConn, maxConnPerRoute);
        this.headers.putAll(headers);
    }

    /**
     * Sends the header with every later request, replacing an earlier value of that name.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public HttpResponse executeHttp(HttpUriRequest request) throws RestBaseException {
        headers.forEach((name, value) -> addIfAbsent(request, name, value));
        addScopeHeaders(request);
        try {
            return httpClient.execute(request);
        } catch (IOException e) {
            throw new RestBaseException(request.getMethod() + " " + request.getURI() + " failed: " + e.getMessage(), e);
        }
    }

    static void addScopeHeaders(HttpUriRequest request) {
        addIfAbsent(request, ACCESS_KEY, ProphetScope.getPermanentKey());
        addIfAbsent(request, USER_TOKEN, ProphetScope.getUserToken());
        Integer workspaceId = ProphetScope.getWorkspaceId();
        addIfAbsent(request, WORKSPACE_ID, workspaceId == null ? null : String.valueOf(workspaceId));
    }

    private static void addIfAbsent(HttpUriRequest request, String name, String value) {
        if (value != null && !request.containsHeader(name)) {
            request.addHeader(name, value);
        }
    }
}
