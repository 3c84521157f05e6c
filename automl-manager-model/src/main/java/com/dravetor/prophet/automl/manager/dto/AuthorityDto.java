/*
 * Holds the permitted users as a single String, stored and returned as-is without splitting or
 * validation.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class AuthorityDto {  //鉴权对象
    private String permissionUserList;

    public String getPermissionUserList() {
        return permissionUserList;
    }

    public void setPermissionUserList(String permissionUserList) {
        this.permissionUserList = permissionUserList;
    }
}
