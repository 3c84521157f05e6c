/*
 * Shared public string constants, each a fixed key name such as hadoopId.
 */
package com.dravetor.prophet.keystone.common;

public class Constants {
    public static final String HADOOP_CLUSTER_ID="hadoopId";
    public static final String HADOOP_TYPE="hadoopType";
    public static final String HARD_TYPE="HardType";
}
