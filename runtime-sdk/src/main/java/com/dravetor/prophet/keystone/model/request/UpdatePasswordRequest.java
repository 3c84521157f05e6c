/*
 * Lombok bean carrying a password change: the id, the old and new passwords, and a flag.
 */
package com.dravetor.prophet.keystone.model.request;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class UpdatePasswordRequest {

    private long id;

    private String originPassword;

    private String password;

    private boolean needChgPw;

}
