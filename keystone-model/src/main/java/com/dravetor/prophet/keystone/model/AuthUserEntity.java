package com.dravetor.prophet.keystone.model;

import java.util.List;

import lombok.Data;

/**
 * A signed-in user as keystone returns it, with the user's permanent keys.
 */
@Data
public class AuthUserEntity {
    private Long id;
    private String username;
    private String email;
    private String description;
    private UserType userType;
    private boolean admin;
    private List<PermanentKeyEntity> permanentKeys;
}
