/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.dravetor.prophet.sdk.runtime.exception;

public class PasSdkException extends Exception{
    public PasSdkException(String message) {
        super(message);
    }

    public PasSdkException() {
        super();
    }

}
