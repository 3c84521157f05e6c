/*
 * Converts between objects and JSON bytes through a single shared Jackson ObjectMapper. Every
 * failure comes out as a RestBaseException with no status.
 */
package com.dravetor.prophet.rest.utils;

import com.dravetor.prophet.rest.exception.RestBaseException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON reading and writing for request and response bodies. Unknown properties are ignored and
 * null fields are left out.
 */
public class Serdes {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    public static byte[] serializeToJson(Object value) {
        try {
            return MAPPER.writeValueAsBytes(value);
        } catch (IOException e) {
            throw new RestBaseException("cannot write JSON: " + e.getMessage(), e);
        }
    }

    public static <T> T deserializeFromJson(byte[] data, Class<T> clazz) {
        // Class and TypeReference are both turned into a JavaType, so a single path reads both. A
        // TypeReference also keeps generic parameters.
        return deserializeFromJson(data, MAPPER.constructType(clazz));
    }

    public static <T> T deserializeFromJson(byte[] data, TypeReference<T> typeReference) {
        return deserializeFromJson(data, MAPPER.constructType(typeReference));
    }

    /**
     * An empty body reads as null.
     */
    private static <T> T deserializeFromJson(byte[] data, JavaType type) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            // The IOException is wrapped in a RestBaseException. HttpOperator.toException catches
            // that exception to fall back to the raw body text.
            return MAPPER.readValue(data, type);
        } catch (IOException e) {
            throw new RestBaseException("cannot read JSON as " + type + ": " + e.getMessage(), e);
        }
    }
}
