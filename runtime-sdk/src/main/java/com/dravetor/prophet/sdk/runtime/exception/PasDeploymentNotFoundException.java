/*
 * RestBaseException subtype whose constructors pass either a message, or a status string and a
 * message, to the parent.
 */
package com.dravetor.prophet.sdk.runtime.exception;

import com.dravetor.prophet.rest.exception.RestBaseException;

public class PasDeploymentNotFoundException extends RestBaseException {
    public PasDeploymentNotFoundException(String msg) {
        super(msg);
    }

    public PasDeploymentNotFoundException(String status, String msg) {
        super(status, msg);
    }
}
