/*
 * Unchecked exception carrying a message and an optional cause, so callers need not declare it.
 */
package com.dravetor.prophet.sdk.runtime.exception;

public class UserAuthException extends RuntimeException {

    public UserAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserAuthException(String message) {
        super(message);
    }

}
