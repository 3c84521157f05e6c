/*
 * States a resource can hold during cleanup: SCANNED, CLEAN_WAITING, CLEANED or ERROR.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum CleanResourceStatus {
    SCANNED,
    CLEAN_WAITING,
    CLEANED,
    ERROR
}
