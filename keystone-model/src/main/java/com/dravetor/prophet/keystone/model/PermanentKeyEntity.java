package com.dravetor.prophet.keystone.model;

import lombok.Data;

/**
 * An access key and secret key pair that keystone issued to a user.
 */
@Data
public class PermanentKeyEntity {
    private Long id;
    private Long userId;
    private String accessKey;
    private String secretKey;
    private String description;
}
