/*
 * Changes a user's email and description; the id picks the user.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import lombok.Data;

@Data
public class UpdateUserInfoRequest {
    private Long id;
    private String email;
    private String description;
}
