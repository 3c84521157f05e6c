/*
 * Lombok @Data bean for an engine template, its templateMeta held as a plain string.
 */
package com.dravetor.prophet.automl.manager.model.market;

import lombok.Data;

import java.util.Date;

@Data
public class EngineTemplate {
    private Integer id;
    private String name;
    private String version;
    private String description;
    private String templateMeta;
    private Date createTime;
}
