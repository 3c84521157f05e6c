/*
 * Groups an image name and pull value with the basic and raw setting objects.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2OpsSetting {
    public String scImage;

    public String pull;

    public V2OpsBasicSetting basicSetting;

    public V2RawSetting rawSetting;

}
