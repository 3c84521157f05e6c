package com.dravetor.prophet.pas.client.model.namespace;

import lombok.Data;

/**
 * A PAS namespace: id is its record, nsId the cluster namespace deployments go to. Only strings,
 * so Gson (createNamespace) and Jackson (updateNamespace) write the same JSON.
 */
@Data
public class Namespace {
    private String id;
    private String nsId;
    private String name;
    private String user;
    private String description;
}
