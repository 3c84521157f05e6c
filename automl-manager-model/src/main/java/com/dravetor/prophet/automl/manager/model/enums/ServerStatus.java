/*
 * Five states a server can be in; no transitions are defined here.
 */
package com.dravetor.prophet.automl.manager.model.enums;

public enum ServerStatus {
    DEPLOYING,
    RUNNING,
    STOPPED,
    ERROR,
    DELETING
}
