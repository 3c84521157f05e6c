/*
 * Pairs a Hive source with a Target; the source is reached by url, username and password and names
 * a database and a table.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.rest.request.data.Target;

import lombok.Data;

@Data
public class HiveRequest {
    private HiveSource dataSource;
    private Target dataTarget;

    @Data
    public static class HiveSource {
        private String url;
        private String username;
        private String password;
        private String database;
        private String table;
    }
}
