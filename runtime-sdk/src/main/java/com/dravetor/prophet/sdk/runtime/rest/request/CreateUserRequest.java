/*
 * The body for creating a user; the test sends only the username and password and leaves the rest
 * null.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.domain.keystone.UserType;

import lombok.Data;

@Data
public class CreateUserRequest {
    private String username;
    private String password;
    private String email;
    private String description;
    private UserType userType;
}
