package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2FormUi {
    // key of the V2ConfigProperty this form item edits
    public String key;
    public String label;
    public String component;
}
