/*
 * Unchecked exception holding an integer status and an error code made by putting "010" in front
 * of that status, so status 404 gives "010404".
 */
package com.dravetor.prophet.sdk.runtime.exception;

public class ProphetException extends RuntimeException {

    /**
     * Every constructor ends by overwriting both defaults, so "010" and 500 are never what callers
     * see.
     */
    private String error = "010";

    private int status = 500;

    public ProphetException(int status, String msg) {
        super(msg);
        this.status = status;
        error = "010" + status;
    }

    /**
     * msg is used as a String.format pattern, so a stray % in it throws instead of building the
     * exception.
     */
    public ProphetException(int status, String msg, Object... args) {
        this(status, String.format(msg, args));
    }

    public ProphetException(int status, Throwable throwable, String msg, Object... args) {
        this(status, throwable, String.format(msg, args));
    }

    public ProphetException(int status, Throwable throwable, String msg) {
        super(msg, throwable);
        this.status = status;
        error = "010" + status;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
