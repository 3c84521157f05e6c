/*
 * Thrown for an HTTP 401 or 403 answer, with the status text and the answer's message.
 */
package com.dravetor.prophet.rest.exception;

/**
 * HTTP 401/403.
 */
public class UnauthorizedException extends RestBaseException {

    public UnauthorizedException(String msg) {
        super(msg);
    }

    public UnauthorizedException(String status, String msg) {
        super(status, msg);
    }
}
