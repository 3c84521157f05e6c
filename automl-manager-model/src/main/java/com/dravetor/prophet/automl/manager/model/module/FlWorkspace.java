/*
 * Holds a workspace record; primitive onAios defaults to false and the Integer fields default to
 * null.
 */
package com.dravetor.prophet.automl.manager.model.module;

import lombok.Data;

@Data
public class FlWorkspace {

    private Integer id;

    private String name;

    private String k8sNs;

    private boolean onAios;

    private Integer aiosWorkspaceId;

    private String aiosAccessKey;

}
