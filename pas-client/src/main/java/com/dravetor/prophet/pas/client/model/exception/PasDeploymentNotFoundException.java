/*
 * Distinct RestBaseException type that callers can catch on its own; constructors forward the
 * message, optionally with a status string, to the superclass.
 */
package com.dravetor.prophet.pas.client.model.exception;

import com.dravetor.prophet.rest.exception.RestBaseException;

public class PasDeploymentNotFoundException extends RestBaseException {


    public PasDeploymentNotFoundException(String msg) {
        super(msg);
    }

    public PasDeploymentNotFoundException(String status, String msg) {
        super(status, msg);
    }
}
