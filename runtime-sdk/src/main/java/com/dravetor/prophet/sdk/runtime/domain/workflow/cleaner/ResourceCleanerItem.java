/*
 * Mutable record for one resource entry, with Lombok-generated builder, constructors, accessors,
 * equals and hashCode; toString yields JSON instead of Lombok's field listing.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.cleaner;

import com.google.gson.Gson;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ResourceCleanerItem {
    private Long resourceId;
    private Long taskId;
    private String resourceType;
    private String resourceSubtype;
    private Integer workspaceId;
    private String projectId;
    private String path;

    private String dagId;
    private String nodeId;
    private Integer runId;

    private long hadoopStorage;
    private String hadoopComputing;
    private String k8sComputing;
    private String content;
    /**
     * Lombok drops the "is" prefix for primitive booleans, giving isException() and
     * setException(), but Gson writes the raw field name "isException" as the JSON key.
     */
    private boolean isException;
    private boolean isStorage;
    private boolean isComputing;

    private String user;
    private Date createdTime;
    private Date updatedTime;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
