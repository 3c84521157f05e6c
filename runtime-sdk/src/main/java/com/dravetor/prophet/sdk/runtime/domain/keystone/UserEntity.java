package com.dravetor.prophet.sdk.runtime.domain.keystone;

import lombok.Data;

/**
 * A user's basic information, without keys.
 */
@Data
public class UserEntity {

  private Long id;

  private String username;

  private String email;

  private String description;

  private UserType userType;

  private boolean admin;
}
