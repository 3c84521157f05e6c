/*
 * Converts JSON with one shared Gson, which handles Joda DateTime through the Kubernetes client's
 * adapter. The getData overloads parse a body, take only its data member and deserialize that into
 * a class or a generic Type; toJson and fromJson convert directly.
 */
package com.dravetor.prophet.pas.client.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.kubernetes.client.JSON;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

public class JsonParser {

    /**
     * Created once and shared by every method; Gson instances are thread-safe.
     */
    private static Gson parser = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new JSON.DateTimeTypeAdapter()).create();

    public static <T> T getData(byte[] bytes, Class<T> clazz) {
        // Bytes decode as UTF-8; a missing data member makes toString throw NullPointerException.
        JsonObject jsonObject = parser.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
        // The data element is written back to JSON text, then parsed a second time into the target
        // type.
        String data = jsonObject.get("data").toString();
        return parser.fromJson(data, clazz);
    }

    public static <T> T getData(byte[] bytes, Type type) {
        JsonObject jsonObject = parser.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
        String data = jsonObject.get("data").toString();
        return parser.fromJson(data, type);
    }

    public static String toJson(Object obj){
        return parser.toJson(obj);
    }

    public static <T> T fromJson(String str, Class<T> clazz){
        return parser.fromJson(str, clazz);
    }

    public static <T> T fromJson(String str, Type type) {
        return parser.fromJson(str, type);
    }

}
