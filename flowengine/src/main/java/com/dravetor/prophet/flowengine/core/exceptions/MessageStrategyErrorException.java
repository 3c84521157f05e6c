/*
 * Unchecked exception that keeps its message and optional cause both in RuntimeException and in
 * its own fields.
 */
package com.dravetor.prophet.flowengine.core.exceptions;

public class MessageStrategyErrorException extends RuntimeException {

    private String message;
    private Throwable cause;

    /**
     * Leaves the cause field null.
     */
    public MessageStrategyErrorException(String message) {
        super(message);
        this.message = message;
    }

    public MessageStrategyErrorException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
        this.cause = cause;
    }
}
