/*
 * Maps login failures to string codes returned by toString, and session states to an int value
 * plus a status code; lookup by int scans the session constants in declaration order.
 */
package com.dravetor.prophet.keystone.model;

public enum ErrorCode {

    /********* 登录错误 ************/
    // 登录错误次数超过最大
    LOGIN_TOO_MUCH_TIMES("1500001"),
    CAPTCHA_ERROR("1500002"),
    USERNAME_PASSWORD_NOT_MATCH("1500003"),
    AUDIT_FAILED("1500004"),

    ;

    private final String text;

    private ErrorCode(String text) {
        this.text = text;
    }

    //覆盖方法
    @Override
    public String toString() {
        // Printing or concatenating a constant yields its code, not its name: CAPTCHA_ERROR gives
        // 1500002.
        return this.text;
    }

    public enum SessionStatus {
        AVAILABLE(0, "1501000"),
        EXPIRED(1, "1501001"),
        LOGOUT(2, "1501002"),
        SSO_EXPIRED(3, "1501003"),
        PASSWORD_CHANGED(4, "1501004"),
        USER_NOT_EXIST(5, "1501005"),

        NEED_CHANGE_PASSWORD(6, "1501006"),
        USER_TOKEN_IS_NULL(7, "1501007"),
        /**
         * No constant uses 8, so looking up 8 finds nothing.
         */
        UNKNOWN(9, "1501009");

        private int value;
        private String statusCode;

        private SessionStatus(int value, String statusCode) {
            this.value = value;
            this.statusCode = statusCode;
        }

        public static SessionStatus getSessionStatusByValue(int value) {
            for (SessionStatus sessionStatus : SessionStatus.values()) {
                if (sessionStatus.value == value) {
                    return sessionStatus;
                }
            }
            // Null means no constant matched, for example value 8, so callers must check before
            // use.
            return null;
        }

        public final int value() {
            return value;
        }

        public String statusCode() {
            return statusCode;
        }
    }
}
