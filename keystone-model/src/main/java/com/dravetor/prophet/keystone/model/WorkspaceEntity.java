/*
 * A keystone workspace record, with its deleted flag and Yarn resource.
 */
package com.dravetor.prophet.keystone.model;

import lombok.Data;

@Data
public class WorkspaceEntity {
    private Integer id;
    private String name;
    private boolean deleted;
    private YarnResource yarnResource;
}
