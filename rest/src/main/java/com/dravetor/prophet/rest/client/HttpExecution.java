/*
 * Collects a method, URL, query parameters, extra headers, a body and a timeout, and turns them
 * into an Apache request only when one of the execute methods is called. build uses HttpOperator's
 * static helpers to append the query to the URL and create the request. The headers and timeout go
 * to the operator alongside the request rather than being set on it.
 */
package com.dravetor.prophet.rest.client;

import com.dravetor.prophet.rest.utils.Serdes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * One request built step by step, then run through an HttpOperator, for example
 * {@code HttpExecution.get(url).param("id", id).timeoutMillis(5000).executeForRaw(operator)}.
 * Errors map to exceptions as in HttpOperator.
 */
public class HttpExecution {

    private final String method;
    private final String url;
    /**
     * Kept in the order added; a repeated name is kept as a separate pair.
     */
    private final List<NameValuePair> params = new ArrayList<>();
    private final List<NameValuePair> headers = new ArrayList<>();
    /**
     * Null until jsonBody or textBody is called, and a later call replaces the earlier body.
     */
    private HttpEntity body;
    /**
     * Stays 0 unless timeoutMillis is called, and the value is passed to the operator as it is.
     */
    private int timeoutMillis;

    private HttpExecution(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpExecution get(String url) {
        return new HttpExecution(HttpGet.METHOD_NAME, url);
    }

    public static HttpExecution post(String url) {
        return new HttpExecution(HttpPost.METHOD_NAME, url);
    }

    public static HttpExecution put(String url) {
        return new HttpExecution(HttpPut.METHOD_NAME, url);
    }

    public static HttpExecution delete(String url) {
        return new HttpExecution(HttpDelete.METHOD_NAME, url);
    }

    public HttpExecution param(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
        return this;
    }

    public HttpExecution params(Collection<NameValuePair> parameters) {
        params.addAll(parameters);
        return this;
    }

    /**
     * A null header is skipped.
     */
    public HttpExecution header(Header header) {
        if (header != null) {
            // Only the name and value are copied, as a pair that the operator receives apart from
            // the request.
            headers.add(new BasicNameValuePair(header.getName(), header.getValue()));
        }
        return this;
    }

    public HttpExecution jsonBody(Object payload) {
        // The payload is serialized here, so changes made to it after this call are not sent.
        this.body = new ByteArrayEntity(Serdes.serializeToJson(payload), ContentType.APPLICATION_JSON);
        return this;
    }

    public HttpExecution textBody(String text, ContentType contentType) {
        this.body = new StringEntity(text, contentType);
        return this;
    }

    public HttpExecution timeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * The caller consumes the answer's entity.
     */
    public HttpResponse execute(HttpOperator operator) {
        return operator.execute(build(), headers, timeoutMillis);
    }

    public byte[] executeForRaw(HttpOperator operator) {
        return operator.executeForRaw(build(), headers, timeoutMillis);
    }

    /**
     * Runs on each execute call and builds a fresh request from the collected state.
     */
    private HttpRequestBase build() {
        // The request is typed as entity-enclosing whatever the method; if no body was set, the
        // entity is set to null.
        HttpEntityEnclosingRequestBase request = HttpOperator.request(method, HttpOperator.withQuery(url, params));
        request.setEntity(body);
        return request;
    }
}
