/*
 * Holds a table element's properties and keeps per-field type parameters for List and Map columns
 * inside the inherited meta string, a JSON object of string keys to string values. setListMeta and
 * setMapMeta store a JSON array under a prefixed key, getFieldMeta reads it back, and getSchema
 * uses it to render types such as List<String>. Each write reads meta through getMetaMap, changes
 * the map, and serializes the whole map back with setMetaMap.
 */
package com.dravetor.prophet.sdk.runtime.domain.element.meta;

import com.dravetor.prophet.sdk.runtime.domain.element.Element;
import com.dravetor.prophet.sdk.runtime.domain.element.data.CommonSchemaTerm;
import com.dravetor.prophet.sdk.runtime.domain.element.data.jdbc.JDBCTableMeta;
import com.dravetor.prophet.sdk.runtime.enumeration.ElementType;
import com.dravetor.prophet.sdk.runtime.enumeration.ResourceStatus;
import com.dravetor.prophet.sdk.runtime.enumeration.StorageFormat;
import com.dravetor.prophet.sdk.runtime.rest.response.source.BaseDataSource;
import com.dravetor.prophet.sdk.runtime.util.StringUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper = true)
public class Table extends Element {

    /**
     * Keeps field-type entries apart from other meta keys; a field "tags" is stored under
     * "TABLE_FIELD_NAME_tags".
     */
    private final static String TABLE_FIELD_NAME_PREFIX = "TABLE_FIELD_NAME_";

    private String groupPrn;

    private Boolean weakReference = false;

    private Boolean fromGraph = false;

    private Long lineNum;

    private List<CommonSchemaTerm> schema;

    private ResourceStatus resourceStatus;

    private StorageFormat storageFormat;

    private Timestamp partitionIndexByTime;

    private JDBCTableMeta jdbcTableMeta;

    private BaseDataSource dataSource;

    private Date expiredTime;

    /**
     * Tags every new instance with the Table element type.
     */
    public Table() {
        this.setElementType(ElementType.Table);
    }

    /**
     * Returns the decoded array stored for the field, or null when the name is empty or has no
     * entry; throws IOException when meta or the stored value is not valid JSON of the expected
     * shape.
     */
    public List<String> getFieldMeta(String fieldName) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName)) {
            return null;
        }
        fieldName = TABLE_FIELD_NAME_PREFIX + fieldName;

        ObjectMapper mapper = new ObjectMapper();

        Map<String, String> metaMap = getMetaMap();
        if (!metaMap.containsKey(fieldName)) {
            return null;
        }

        String fieldValue = metaMap.get(fieldName);
        return mapper.readValue(
            fieldValue, new TypeReference<List<String>>() {});
    }

    /**
     * Stores a one-element array such as ["String"], replacing any earlier entry for the field; an
     * empty name or type leaves meta unchanged.
     */
    @JsonIgnore
    public void setListMeta(String fieldName, String valueType) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName)
            || StringUtil.isNullOrEmpty(valueType)) {
            return;
        }
        fieldName = TABLE_FIELD_NAME_PREFIX + fieldName;

        ObjectMapper mapper = new ObjectMapper();

        Map<String, String> metaMap = getMetaMap();
        List<String> fieldMeta = new ArrayList<>();
        fieldMeta.add(valueType);
        String fieldValue = mapper.writeValueAsString(fieldMeta);
        metaMap.put(fieldName, fieldValue);

        setMetaMap(metaMap);
    }

    /**
     * Stores [keyType, valueType] in that order, since getSchema reads index 0 as the key type and
     * index 1 as the value type.
     */
    @JsonIgnore
    public void setMapMeta(String fieldName,
                           String keyType,
                           String valueType) throws IOException {
        if (StringUtil.isNullOrEmpty(fieldName)
            || StringUtil.isNullOrEmpty(keyType)
            || StringUtil.isNullOrEmpty(valueType)) {
            return;
        }
        fieldName = TABLE_FIELD_NAME_PREFIX + fieldName;

        ObjectMapper mapper = new ObjectMapper();

        Map<String, String> metaMap = getMetaMap();
        List<String> fieldMeta = new ArrayList<>();
        fieldMeta.add(keyType);
        fieldMeta.add(valueType);
        String fieldValue = mapper.writeValueAsString(fieldMeta);
        metaMap.put(fieldName, fieldValue);

        setMetaMap(metaMap);
    }

    /**
     * Replaces the plain getter: builds a new list where List and Map terms gain their stored
     * parameters, e.g. ("tags", "List") with entry ["String"] becomes "List<String>"; terms
     * failing valid() are passed through as they are.
     */
    public List<CommonSchemaTerm> getSchema() {
        if (this.schema == null) {
            return null;
        }

        List<CommonSchemaTerm> extendedSchema = new ArrayList<>();

        List<String> fieldMeta = null;
        for (CommonSchemaTerm term : this.schema) {
            if (!term.valid()) {
                extendedSchema.add(term);
                continue;
            }

            String type = term.getType();
            String extendedType = type;

            // Matching ignores case, but the type keeps its own spelling, so "list" becomes
            // "list<String>".
            if (type.equalsIgnoreCase("List") || type.equalsIgnoreCase("Map")) {
                try {
                    fieldMeta = this.getFieldMeta(term.getName());
                } catch (IOException e) {
                    // A malformed entry leaves that term unparameterized instead of failing the
                    // whole schema.
                    fieldMeta = null; // silence
                }
            }

            // An entry with two elements only contributes its first element to a List.
            if (type.equalsIgnoreCase("List")
                && fieldMeta != null && fieldMeta.size() >= 1) {
                extendedType = String.format("%s<%s>", type, fieldMeta.get(0));
            }
            // A Map needs both elements; a one-element entry leaves the type as plain "Map".
            if (type.equalsIgnoreCase("Map")
                && fieldMeta != null && fieldMeta.size() >= 2) {
                extendedType = String.format(
                    "%s<%s, %s>", type, fieldMeta.get(0), fieldMeta.get(1));
            }

            extendedSchema.add(new CommonSchemaTerm(term.getName(), extendedType));
        }

        return extendedSchema;
    }


    /**
     * A null or empty meta yields a new empty map, so callers can put entries into it and save it
     * back.
     */
    @JsonIgnore
    public Map<String, String> getMetaMap() throws IOException {
        String meta = this.getMeta();
        if(StringUtil.isNullOrEmpty(meta)) {
            return new HashMap<>();
        }

        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(
            meta, new TypeReference<Map<String, String>>() {});
    }

    /**
     * An empty map clears meta to null instead of writing "{}", which getMetaMap then reads back
     * as an empty map.
     */
    @JsonIgnore
    public void setMetaMap(Map<String, String> metaMap) throws IOException {
        if (metaMap == null || metaMap.isEmpty()) {
            setMeta(null);
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        String meta = mapper.writeValueAsString(metaMap);
        setMeta(meta);
    }

    /**
     * Merges into the existing entries, with incoming keys overwriting matching ones; null or
     * empty input leaves meta untouched.
     */
    public void addMetaMap(Map<String, String> metaMap) throws IOException {

        if (metaMap == null || metaMap.isEmpty()) {
            return;
        }
        Map<String, String> oldMetaMap = getMetaMap();

        if (oldMetaMap == null || oldMetaMap.isEmpty()) {
            setMetaMap(metaMap);
            return;
        }

        oldMetaMap.putAll(metaMap);
        setMetaMap(oldMetaMap);
    }

}
