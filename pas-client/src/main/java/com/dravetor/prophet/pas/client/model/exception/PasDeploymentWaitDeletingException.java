/*
 * Separate RestBaseException type for its own catch blocks; both constructors hand the message,
 * plus an optional status string, straight to the superclass.
 */
package com.dravetor.prophet.pas.client.model.exception;

import com.dravetor.prophet.rest.exception.RestBaseException;

public class PasDeploymentWaitDeletingException extends RestBaseException {


    public PasDeploymentWaitDeletingException(String msg) {
        super(msg);
    }

    public PasDeploymentWaitDeletingException(String status, String msg) {
        super(status, msg);
    }
}
