/*
 * Thrown for an HTTP 400 answer, with status "400" and the answer's message.
 */
package com.dravetor.prophet.rest.exception;

/**
 * HTTP 400.
 */
public class BadRequestException extends RestBaseException {

    public BadRequestException(String msg) {
        super(msg);
    }

    public BadRequestException(String status, String msg) {
        super(status, msg);
    }
}
