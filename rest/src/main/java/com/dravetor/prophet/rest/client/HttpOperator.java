/*
 * Turns typed calls into HTTP requests and their JSON answers into objects, while the sending
 * itself is left to executeHttp in a subclass. Each public method first builds the URL with
 * withQuery and attaches any body through sendJson or upload. It then runs execute, which adds
 * headers and timeout, calls executeHttp and checks the status. All methods except getForStream
 * then read the whole body with readBody, and the typed variants pass those bytes to Serdes. The
 * class has no fields, so calls share no state and need no set order.
 */
package com.dravetor.prophet.rest.client;

import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.RestBaseException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.rest.utils.Serdes;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Sends REST calls and reads their answers. Parameters go into the query string, a payload is
 * sent as JSON and an InputStream as a multipart file part. A non-2xx answer becomes an
 * exception whose status is the HTTP status code: 400 BadRequestException, 401 and 403
 * UnauthorizedException, 404 ResourceNotFoundException, any other RestBaseException. A timeout
 * of 0 or less leaves the operator's default in place.
 */
public abstract class HttpOperator {

    /**
     * Executes the request as it is and returns the answer, whatever its status.
     */
    public abstract HttpResponse executeHttp(HttpUriRequest request) throws RestBaseException;

    /**
     * An answer with no body gives null, because Serdes reads empty bytes as null.
     */
    public <T> T getFor(String url, Class<T> clazz) {
        return Serdes.deserializeFromJson(getForRaw(url, null), clazz);
    }

    /**
     * Use a TypeReference when the answer type has generic parameters, such as
     * Response<WorkspaceEntity>.
     */
    public <T> T getFor(String url, TypeReference<T> tr) {
        return Serdes.deserializeFromJson(getForRaw(url, null), tr);
    }

    public <T> T getFor(String url, Collection<NameValuePair> parameters, Class<T> clazz) {
        return Serdes.deserializeFromJson(getForRaw(url, parameters), clazz);
    }

    public <T> T getFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                        int timeoutMillis, TypeReference<T> tr) {
        return Serdes.deserializeFromJson(getForRaw(url, parameters, headers, timeoutMillis), tr);
    }

    /**
     * Sends no extra headers and passes a timeout of 0, so the operator's default timeouts apply.
     */
    public byte[] getForRaw(String url, Collection<NameValuePair> parameters) {
        return getForRaw(url, parameters, null, 0);
    }

    public byte[] getForRaw(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                            int timeoutMillis) {
        return executeForRaw(new HttpGet(withQuery(url, parameters)), headers, timeoutMillis);
    }

    /**
     * The caller reads and closes the stream.
     */
    public InputStream getForStream(String url, Collection<NameValuePair> parameters,
                                    Collection<NameValuePair> headers, int timeoutMillis) {
        // The entity's stream goes back unread, so the body is never buffered here. A 2xx answer
        // with no entity gives an empty stream rather than null.
        HttpResponse response = execute(new HttpGet(withQuery(url, parameters)), headers, timeoutMillis);
        try {
            HttpEntity entity = response.getEntity();
            return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
        } catch (IOException e) {
            throw new RestBaseException("cannot read the answer of " + url + ": " + e.getMessage(), e);
        }
    }

    public <T> T postFor(String url, Class<T> clazz) {
        // A null payload means sendJson attaches no entity, so the POST goes out with no body.
        return postFor(url, null, clazz);
    }

    public <T> T postFor(String url, Object payload, Class<T> clazz) {
        // The URL is used as given, because this overload takes no parameters.
        return Serdes.deserializeFromJson(sendJson(new HttpPost(url), payload, null, 0), clazz);
    }

    public <T> T postFor(String url, TypeReference<T> tr) {
        return postFor(url, null, null, null, 0, tr);
    }

    public <T> T postFor(String url, Object payload, TypeReference<T> tr) {
        return postFor(url, null, null, payload, 0, tr);
    }

    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         Object payload, int timeoutMillis, TypeReference<T> tr) {
        HttpPost post = new HttpPost(withQuery(url, parameters));
        return Serdes.deserializeFromJson(sendJson(post, payload, headers, timeoutMillis), tr);
    }

    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream is, String paramName, int timeoutMillis, TypeReference<T> tr) {
        // With a null file name, the multipart part is sent without a filename.
        return postFor(url, parameters, headers, is, paramName, null, timeoutMillis, tr);
    }

    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream is, String paramName, String fileName, int timeoutMillis,
                         TypeReference<T> tr) {
        return Serdes.deserializeFromJson(
                upload(url, parameters, headers, is, paramName, fileName, timeoutMillis), tr);
    }

    /**
     * Same upload as postFor, but the answer body is read and dropped. A non-2xx answer still
     * throws.
     */
    public void postVoid(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream is, String paramName, String fileName, int timeoutMillis) {
        upload(url, parameters, headers, is, paramName, fileName, timeoutMillis);
    }

    public <T> T putFor(String url, Object payload, Class<T> clazz) {
        return Serdes.deserializeFromJson(sendJson(new HttpPut(url), payload, null, 0), clazz);
    }

    public <T> T putFor(String url, Object payload, TypeReference<T> tr) {
        return putFor(url, null, null, payload, 0, tr);
    }

    public <T> T putFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                        Object payload, int timeoutMillis, TypeReference<T> tr) {
        HttpPut put = new HttpPut(withQuery(url, parameters));
        return Serdes.deserializeFromJson(sendJson(put, payload, headers, timeoutMillis), tr);
    }

    /**
     * Returns the answer bytes without parsing, and sends no extra headers and no timeout.
     */
    public byte[] putForRaw(String url, Collection<NameValuePair> parameters, Object payload) {
        return sendJson(new HttpPut(withQuery(url, parameters)), payload, null, 0);
    }

    public <T> T patchFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                          Object payload, int timeoutMillis, TypeReference<T> tr) {
        HttpPatch patch = new HttpPatch(withQuery(url, parameters));
        return Serdes.deserializeFromJson(sendJson(patch, payload, headers, timeoutMillis), tr);
    }

    public <T> T deleteFor(String url, Object payload, Class<T> clazz) {
        // Built through request() instead of HttpDelete because HttpDelete cannot carry an entity,
        // and this call may need one for the JSON payload.
        return Serdes.deserializeFromJson(sendJson(request(HttpDelete.METHOD_NAME, url), payload, null, 0), clazz);
    }

    public <T> T deleteFor(String url, TypeReference<T> tr) {
        return deleteFor(url, null, null, null, 0, tr);
    }

    public <T> T deleteFor(String url, Object payload, TypeReference<T> tr) {
        return deleteFor(url, null, null, payload, 0, tr);
    }

    /**
     * A payload, when given, travels as the JSON body of the DELETE.
     */
    public <T> T deleteFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                           Object payload, int timeoutMillis, TypeReference<T> tr) {
        HttpEntityEnclosingRequestBase delete = request(HttpDelete.METHOD_NAME, withQuery(url, parameters));
        return Serdes.deserializeFromJson(sendJson(delete, payload, headers, timeoutMillis), tr);
    }

    public void deleteVoid(String url) {
        deleteVoid(url, null);
    }

    public void deleteVoid(String url, Collection<NameValuePair> parameters) {
        // No body goes out here, so a plain HttpDelete is enough. The answer is still read in
        // full, and only the status decides whether this call throws.
        executeForRaw(new HttpDelete(withQuery(url, parameters)), null, 0);
    }

    /**
     * Adds the headers and timeout, executes, and turns a non-2xx answer into its exception.
     */
    HttpResponse execute(HttpRequestBase request, Collection<NameValuePair> headers, int timeoutMillis) {
        // Headers are added with addHeader, so two entries with the same name are both sent. They
        // are added before executeHttp, so an operator that only fills absent names, as
        // SyncHttpOperator does, keeps these per-call values.
        if (headers != null) {
            for (NameValuePair header : headers) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        // A single value sets the connect, pool-lease and socket timeouts alike. For example, 5000
        // gives each of them 5 seconds.
        if (timeoutMillis > 0) {
            request.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMillis)
                    .setConnectionRequestTimeout(timeoutMillis).setSocketTimeout(timeoutMillis).build());
        }
        HttpResponse response = executeHttp(request);
        // Only codes 200 to 299 pass. A 302 that reaches this check throws a RestBaseException
        // with status "302", and the error body is read before the exception is built.
        int code = response.getStatusLine().getStatusCode();
        if (code >= 200 && code < 300) {
            return response;
        }
        throw toException(code, readBody(response));
    }

    byte[] executeForRaw(HttpRequestBase request, Collection<NameValuePair> headers, int timeoutMillis) {
        // The body is read in full, which also uses up the entity's stream.
        return readBody(execute(request, headers, timeoutMillis));
    }

    private byte[] sendJson(HttpEntityEnclosingRequestBase request, Object payload,
                            Collection<NameValuePair> headers, int timeoutMillis) {
        // The payload is written with Serdes, so fields that are null are left out of the JSON.
        if (payload != null) {
            request.setEntity(new ByteArrayEntity(Serdes.serializeToJson(payload), ContentType.APPLICATION_JSON));
        }
        return executeForRaw(request, headers, timeoutMillis);
    }

    private byte[] upload(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                          InputStream is, String paramName, String fileName, int timeoutMillis) {
        HttpPost post = new HttpPost(withQuery(url, parameters));
        // paramName is the form field that carries the stream, and the part is sent as
        // application/octet-stream.
        post.setEntity(MultipartEntityBuilder.create()
                .addBinaryBody(paramName, is, ContentType.APPLICATION_OCTET_STREAM, fileName).build());
        return executeForRaw(post, headers, timeoutMillis);
    }

    static String withQuery(String url, Collection<NameValuePair> parameters) {
        // Null and empty parameters both return the URL unchanged, with no trailing "?".
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        String query = URLEncodedUtils.format(parameters, StandardCharsets.UTF_8);
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static byte[] readBody(HttpResponse response) {
        try {
            HttpEntity entity = response.getEntity();
            // An answer with no entity reads as empty bytes, which Serdes then turns into null.
            return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        } catch (IOException e) {
            throw new RestBaseException("cannot read the answer: " + e.getMessage(), e);
        }
    }

    /**
     * The message is the envelope's msg when the body has one, else the body text.
     */
    private static RestBaseException toException(int code, byte[] body) {
        String status = String.valueOf(code);
        // For an empty body, Serdes returns null, so msg stays the empty string.
        String msg = new String(body, StandardCharsets.UTF_8);
        try {
            // A body that is not JSON makes Serdes throw RestBaseException, which is caught below.
            // JSON that is not an object, or whose msg is null, fails hasNonNull, so the whole
            // text is kept. For example, {"status":"401","msg":"unknown user token"} gives
            // "unknown user token".
            JsonNode node = Serdes.deserializeFromJson(body, JsonNode.class);
            if (node != null && node.hasNonNull("msg")) {
                msg = node.get("msg").asText();
            }
        } catch (RestBaseException notJson) {
            // the body text stays the message
        }
        // The status text is always the numeric code, such as "405". A subclass is chosen only for
        // 400, 401, 403 and 404.
        switch (code) {
            case 400:
                return new BadRequestException(status, msg);
            case 401:
            case 403:
                return new UnauthorizedException(status, msg);
            case 404:
                return new ResourceNotFoundException(status, msg);
            default:
                return new RestBaseException(status, msg);
        }
    }

    /**
     * A request of any method that may carry a body.
     */
    static HttpEntityEnclosingRequestBase request(String method, String url) {
        // The anonymous subclass only supplies the method name, so any verb can be sent with an
        // entity.
        HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return method;
            }
        };
        // A URL that URI.create cannot parse throws IllegalArgumentException here, not
        // RestBaseException.
        request.setURI(URI.create(url));
        return request;
    }
}
