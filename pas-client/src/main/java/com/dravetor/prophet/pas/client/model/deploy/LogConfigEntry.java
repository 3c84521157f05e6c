package com.dravetor.prophet.pas.client.model.deploy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One log source of a container that PAS collects: the file path and its kind.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LogConfigEntry {
    private String type;
    private String path;
}
