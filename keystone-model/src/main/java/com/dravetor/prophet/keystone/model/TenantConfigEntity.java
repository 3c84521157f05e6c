package com.dravetor.prophet.keystone.model;

import lombok.Data;

/**
 * A tenant configuration entry of a user; UpdateUserTenantConfig holds one to create and one to
 * delete.
 */
@Data
public class TenantConfigEntity {
}
