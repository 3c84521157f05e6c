/*
 * Parses pipeline JSON with a shared lenient Jackson mapper, removing node ids, and builds compact
 * timestamp strings; the pipeline parser depends on the mapper's settings.
 */
package com.dravetor.prophet.flowengine.thirdparty.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataUtil {
  private static final Logger log = LoggerFactory.getLogger(DataUtil.class);

  /**
   * Unknown properties are ignored, comments and unquoted field names parse, and dates use GMT+8.
   */
  public static final ObjectMapper jsonMapper =
      new ObjectMapper()
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .configure(JsonParser.Feature.ALLOW_COMMENTS, true)
          .configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
          .setTimeZone(TimeZone.getTimeZone("GMT+8"));

  public static String getMicroTimeString() {
    // SS is milliseconds padded to two digits, so 5 ms gives 05 but 123 ms gives 123; the
    // current-time strings use the JVM default zone.
    return new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date());
  }

  public static String getTimeString() {
    return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
  }

  // Unwraps an optional "data" envelope and strips the "id" field from every entry in "nodes".
  public static JsonNode handlePipelineJson(String pipelineJson) throws IOException {
    JsonNode jsonNode = jsonMapper.readTree(pipelineJson);
    if(jsonNode.has("data")){
      jsonNode = jsonNode.get("data");
    }

    // path, unlike get, returns a missing node when absent, so the loop is skipped.
    JsonNode nodeArray = jsonNode.path("nodes");

    if (nodeArray.isArray()) {
      for (JsonNode objNode : nodeArray) {
        // Any non-object array entry throws ClassCastException here.
        ObjectNode object = (ObjectNode) objNode;
        object.remove("id");
      }
    }
    return jsonNode;
  }
}
