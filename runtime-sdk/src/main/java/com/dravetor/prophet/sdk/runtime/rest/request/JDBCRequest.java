/*
 * Pairs a JDBC source with a Target; the source has a url and credentials plus both a table name
 * and a sql string.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import lombok.Data;

@Data
public class JDBCRequest {
    private JDBCSource dataSource;
    private Target dataTarget;

    @Data
    public static class JDBCSource {
        private String url;
        private String username;
        private String password;
        private String table;
        private String sql;
    }
}
