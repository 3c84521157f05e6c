package com.dravetor.prophet.rest.model;

import lombok.Data;

/**
 * The envelope every platform answer shares: status "0" means success, any other status comes
 * with a message.
 */
@Data
public class BaseResponse {

    public enum Status {
        SUCCESS("0", "success"),
        FORBIDDEN("403", "forbidden");

        private final String code;
        private final String msg;

        Status(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private String status;
    private String msg;

    /**
     * Sets status and message from one of the base statuses.
     */
    public void setBaseStatus(Status baseStatus) {
        this.status = baseStatus.code;
        this.msg = baseStatus.msg;
    }
}
