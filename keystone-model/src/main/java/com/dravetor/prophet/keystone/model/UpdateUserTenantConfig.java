/*
 * Pairs a tenant configuration to create with one to delete.
 */
package com.dravetor.prophet.keystone.model;

import lombok.Data;

@Data
public class UpdateUserTenantConfig {
    private TenantConfigEntity create;
    private TenantConfigEntity delete;
}
