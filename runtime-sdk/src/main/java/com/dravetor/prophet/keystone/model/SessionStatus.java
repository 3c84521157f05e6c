/*
 * Enumerates session states, each pairing a numeric value with a string status code;
 * getSessionStatusByValue maps a number back to its constant by a linear scan.
 */
package com.dravetor.prophet.keystone.model;

public enum SessionStatus {

    AVAILABLE(0, "1501000"), EXPIRED(1, "1501001"), LOGOUT(2, "1501002"), SSO_EXPIRED(3,
            "1501003"), PASSWORD_CHANGED(4, "1501004"), USER_NOT_EXIST(5,
                    "1501005"), NEED_CHANGEA_PASSWORD(6, "1501006"), USER_TOKEN_IS_NULL(7,
                            "1501007"), UNKNOWN(9, "1501009");

    private int value;
    private String statusCode;

    SessionStatus(int value, String statusCode) {
        this.value = value;
        this.statusCode = statusCode;
    }

    public final int value() {
        return value;
    }

    public String statusCode() {
        return statusCode;
    }


    public static SessionStatus getSessionStatusByValue(int value) {
        for (SessionStatus sessionStatus : SessionStatus.values()) {
            if (sessionStatus.value == value) {
                return sessionStatus;
            }
        }
        // Value 8 has no constant, so it returns null here like any other unmatched number, not
        // UNKNOWN.
        return null;
    }

}
