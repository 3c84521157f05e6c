/*
 * Shared string constants for HDFS path prefixes and the key that names a data source's type.
 */
package com.dravetor.prophet.sdk.runtime.util;

public class Constants {
    public static final String HDFS_PREFIX = "hdfs://";

    @Deprecated
    public static final String LIB_HDFS_PREFIX = "hdfs://default/";

    @Deprecated
    public static final String REPLACE_LIB_HDFS_PREFIX = "hdfs:///";

    /**
     * Map key under which a data source's type name is stored.
     */
    public static final String DATA_SOURCE_TYPE_KEY = "dataSourceType";
}
