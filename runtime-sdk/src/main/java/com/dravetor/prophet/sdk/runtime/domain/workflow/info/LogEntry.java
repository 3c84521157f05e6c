/*
 * Pairs a log name with a url.
 */
package com.dravetor.prophet.sdk.runtime.domain.workflow.info;

import lombok.Data;

@Data
public class LogEntry {

    private String name;

    private String url;
}
