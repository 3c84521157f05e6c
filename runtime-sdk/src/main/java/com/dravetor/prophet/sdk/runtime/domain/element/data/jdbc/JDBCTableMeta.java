/*
 * Locates a table by its JDBC url, database and table name.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.data.jdbc;

import lombok.Data;

@Data
public class JDBCTableMeta {
    private String url;
    private String database;
    private String tableName;
}
