/*
 * States of a cleanup job, with separate done, cancel and error states for scanning and cleaning.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum CleanJobStatus {
    PENDING,
    SCANNING,
    SCAN_DONE,
    SCAN_CANCEL,
    SCAN_ERROR,
    CLEANING,
    CLEAN_DONE,
    CLEAN_CANCEL,
    ERROR,
    CANCEL
}
