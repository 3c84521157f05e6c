/*
 * Shared JSON helpers built on one Jackson ObjectMapper. Unknown properties are ignored when
 * reading. toDAG reads a workflow document, takes its "dag" object, and chooses the legacy
 * front-end format or the direct DAG format by checking for a marker key.
 */
package com.dravetor.prophet.sdk.runtime.util;

import com.dravetor.prophet.sdk.runtime.domain.workflow.DAG;
import com.dravetor.prophet.sdk.runtime.domain.workflow.fedto.FEDagDTO;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

public class WorkflowJsonUtils {
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Lets fields the target classes do not declare pass through without failing
        // deserialization.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static Map<String, Object> toStringObjectMap(Object object) {
        //noinspection Convert2Diamond
        return objectMapper.convertValue(object, new TypeReference<Map<String, Object>>() {
        });
    }

    public static String toJsonString(Object object) throws JsonProcessingException {
        return objectMapper.writeValueAsString(object);
    }

    /**
     * Key present only in the legacy front-end DAG format.
     */
    private static final String V1_DAG_SPECIFIC_KEY = "sinkNodeIds";

    /**
     * The top-level "dag" value must be a JSON object, otherwise IllegalArgumentException is
     * thrown. Legacy documents go through FEDagDTO and FEDagUtils, so they get unique node names
     * and edge filtering. Other documents bind straight to DAG.
     */
    public static DAG toDAG(String dagString) throws IOException {
        //noinspection Convert2Diamond
        Map<String, Object> map = objectMapper.readValue(dagString, new TypeReference<Map<String, Object>>() {
        });
        if (map.containsKey("dag") && map.get("dag") instanceof Map) {
            //noinspection unchecked
            Map<String, Object> dagMap = (Map<String, Object>) map.get("dag");
            // is v1.0
            if (dagMap.containsKey(V1_DAG_SPECIFIC_KEY)) {
                FEDagDTO feDagDTO = objectMapper.convertValue(dagMap, FEDagDTO.class);
                return FEDagUtils.toDAG(feDagDTO);
            } else {
                return objectMapper.convertValue(dagMap, DAG.class);
            }
        } else {
            throw new IllegalArgumentException("dag not found");
        }
    }

}
