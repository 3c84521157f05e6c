/*
 * Lombok-generated holder pairing a resource group name with Hadoop identity, queue, user and
 * keytab settings.
 */
package com.dravetor.prophet.keystone.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LdbResourceGroup {
    private String resourceGroupName;
    private String hadoopId;
    private String hadoopQueue;
    private String hadoopUser;
    private String keytab;
}
