/*
 * Ties version, kind and metadata to business, ops, config and runtime settings; every field
 * starts null.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2ComponentInfo {
    public String version;
    public String kind;
    public V2MetaData metadata;
    public V2BusinessSetting businessSetting;
    public V2OpsSetting opsSettings;
    public V2ConfigSetting configSetting;
    public V2ComponentRuntimeConfig componentRuntimeConfig;
}
