package com.dravetor.prophet.keystone.model;

import lombok.Data;

/**
 * The body of a session request.
 */
@Data
public class UsernamePasswordToken {
    private String username;
    private String password;
    private boolean remember;
}
