/*
 * Holds one AutoML module record, with Lombok generating its accessors, equals and toString.
 * Template metadata is stored as a JSON string but read back as a map from String keys to
 * ServerTemplate, so callers never get the raw text back.
 */
package com.dravetor.prophet.automl.manager.model.module;

import com.dravetor.prophet.automl.manager.model.enums.ServerStatus;
import com.dravetor.prophet.automl.manager.model.template.ServerTemplate;
import com.dravetor.prophet.pas.client.model.deploy.DeployInstance;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

@Data
public class AutomlModule {

    private Integer moduleId;

    private Integer versionId;

    private String engineKey;

    private String engineName;

    private String automlApplicationId;

    private String selfLearnerId;

    private String batchPredictionId;

    private ServerStatus status;

    private String applyUser;

    private Date createTime;

    private Date updateTime;

    private String createUser;

    private String accessKey;

    private Integer retryCount;
    
    private Integer workspaceId;

    private Boolean isLogic;

    private Integer relatedEngine;

    private Boolean engineCreate;

    private Integer engineMarketTemplateId;

    private String engineMarketTemplateName;

    private Integer automlTemplateId;

    /**
     * Raw JSON text. Lombok's setter stores it as given, but the hand-written getter below takes
     * the place of the generated one and returns a parsed map instead of this string.
     */
    private String templateMeta;

    private DeployInstance pasInstance;

    /**
     * Defaults to false, so a new instance is not marked system-created until it is set.
     */
    private Boolean systemCreate = false;

    // Parses the stored JSON; returns null when absent or unparsable
    public Map<String, ServerTemplate> getTemplateMeta() {
        if (templateMeta != null) {
            // A new mapper is built on every call, so each read parses the whole string again.
            final ObjectMapper objectMapper = new ObjectMapper();
            try {
                return objectMapper.readValue(templateMeta, new TypeReference<Map<String, ServerTemplate>>() {
                });
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

}
