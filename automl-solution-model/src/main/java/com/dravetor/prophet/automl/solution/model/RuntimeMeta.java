/*
 * Data holder for a runtime instance's metadata, mapped with Gson. Lombok @Data generates
 * accessors, and both date fields go through a nested TypeAdapter that converts them to and from
 * epoch milliseconds. Most nested objects and lists start non-null on a new instance.
 */
package com.dravetor.prophet.automl.solution.model;

import com.dravetor.prophet.automl.solution.model.v2.V2UiConfig;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import lombok.Data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
public class RuntimeMeta {

    private Integer scInstanceId;
    private Integer scTemplateId;
    private String key;
    private String version;
    private String name;
    private String scInstanceKey;
    private String status;
    @JsonAdapter(DateDeserializer.class)
    private Date createDate;
    @JsonAdapter(DateDeserializer.class)
    private Date updateDate;
    private String cliPath;
    private String sdkPath;
    /**
     * Unlike the lists below, this list starts null.
     */
    public List<V2UiConfig> uiConfig;
    private String livenessUrl;
    private Integer updateVersion;
    private LoadMode loadMode;
    /**
     * These defaults let callers of a fresh instance read nested values without null checks.
     */
    private RunTimeSolution solution = new RunTimeSolution();
    private List<Context> contextList = new ArrayList<>();
    private List<Message> messageList = new ArrayList<>();
    private K8sRunntime k8sRunntime = new K8sRunntime();
    private String gatewayUri;

    // Dates are written and read as epoch milliseconds.
    private class DateDeserializer extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter jsonWriter, Date date) throws IOException {
            try {
                // A null date is written as JSON null, not as a number.
                if (date == null) {
                    jsonWriter.nullValue();
                    return;
                }
                // For example, a date 1000 ms after the epoch is written as 1000.
                jsonWriter.value(date.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Date read(JsonReader jsonReader) throws IOException {
            try {
                // peek looks at the token without consuming it, and nextNull then consumes it.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return null;
                }
                return new Date(jsonReader.nextLong());
            } catch (Exception e) {
                e.printStackTrace();
                jsonReader.skipValue();
            }
            return null;
        }
    }
}
