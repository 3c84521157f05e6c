/*
 * Thrown for an HTTP 404 answer, with status "404" and the message taken from the answer.
 */
package com.dravetor.prophet.rest.exception;

/**
 * HTTP 404.
 */
public class ResourceNotFoundException extends RestBaseException {

    public ResourceNotFoundException(String msg) {
        super(msg);
    }

    public ResourceNotFoundException(String status, String msg) {
        super(status, msg);
    }
}
