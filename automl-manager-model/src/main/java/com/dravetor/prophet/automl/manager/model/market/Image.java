package com.dravetor.prophet.automl.manager.model.market;

import lombok.Data;

/**
 * A container image an engine template runs.
 */
@Data
public class Image {
    private Integer id;
    private Integer engineTemplateId;
    private String name;
    private String tag;
}
