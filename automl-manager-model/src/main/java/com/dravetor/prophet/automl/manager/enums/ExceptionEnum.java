/*
 * Pairs numeric status codes with messages, where 0 means normal handling and 100000 an undefined
 * error; lookup by code goes through the int overload of valueOf.
 */
package com.dravetor.prophet.automl.manager.enums;

public enum ExceptionEnum {
    /**
     * 无异常，请求正常
     */
    NO_EXCEPTION_HANDLE_SUCCESS(0, "后台处理正常"),



    /**
     * 未定义异常
     */
    UNKNOW_EXCEPTION(100000, "其他异常:"),
    ;

    private final Integer status;
    private final String message;

    ExceptionEnum(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Scans every constant in declaration order, so an unmatched code such as 1 returns null.
     */
    public static ExceptionEnum valueOf(int statusCode) {
        for (ExceptionEnum status : ExceptionEnum.values()) {
            if (status.getStatus() == statusCode) {
                return status;
            }
        }
        return null;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
