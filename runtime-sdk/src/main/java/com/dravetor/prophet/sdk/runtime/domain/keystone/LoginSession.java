package com.dravetor.prophet.sdk.runtime.domain.keystone;

import lombok.Data;

/**
 * The session keystone opens for a user.
 */
@Data
public class LoginSession {

  private String token;

  private Long userId;

  private SessionStatus status;
}
