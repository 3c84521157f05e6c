/*
 * RestBaseException subtype whose two constructors forward a message, or a status string and a
 * message, to the parent unchanged.
 */
package com.dravetor.prophet.sdk.runtime.exception;

import com.dravetor.prophet.rest.exception.RestBaseException;

public class PasDeploymentWaitDeletingException extends RestBaseException {
    public PasDeploymentWaitDeletingException(String msg) {
        super(msg);
    }

    public PasDeploymentWaitDeletingException(String status, String msg) {
        super(status, msg);
    }
}
