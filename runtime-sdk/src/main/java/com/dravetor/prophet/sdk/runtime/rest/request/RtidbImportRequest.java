package com.dravetor.prophet.sdk.runtime.rest.request;

import lombok.Data;

/**
 * Copies the table prn into an RTIDB table.
 */
@Data
public class RtidbImportRequest {
    private String prn;
    private String rtidbZookeeper;
    private String rtidbRootPath;
    private String rtidbTable;
    private String rtidbTimestampColumn;
}
