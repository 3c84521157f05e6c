package com.dravetor.prophet.rest.exception;

/**
 * A failed REST call. The status holds the HTTP status code as text (for example "404") when
 * the server answered, and is null when no answer arrived.
 */
public class RestBaseException extends RuntimeException {

    private final String status;

    public RestBaseException(String msg) {
        this(null, msg);
    }

    public RestBaseException(String status, String msg) {
        super(msg);
        this.status = status;
    }

    public RestBaseException(String msg, Throwable cause) {
        super(msg, cause);
        this.status = null;
    }

    public String getStatus() {
        return status;
    }
}
