/*
 * All three helpers route through checkTrue, so each failure is the same exception, built from the
 * format "invalid parameter: %s" with the name as its argument.
 */
package com.dravetor.prophet.sdk.runtime.util;

import com.dravetor.prophet.sdk.runtime.exception.ProphetException;

import java.util.List;

/**
 * Request checks; a failed check throws ProphetException with status 400 naming the parameter.
 */
public class ParamCheckUtils {

    public static void checkStringNotNullOrEmpty(String value, String name) {
        // Only null and length 0 fail, so a blank " " passes.
        checkTrue(!StringUtil.isNullOrEmpty(value), name);
    }

    public static void checkObjectNotNull(Object value, String name) {
        checkTrue(value != null, name);
    }

    public static void checkListNotNullOrEmpty(List<?> value, String name) {
        // Only the size is checked, so a list holding just null passes.
        checkTrue(value != null && !value.isEmpty(), name);
    }

    public static void checkTrue(boolean condition, String name) {
        if (!condition) {
            throw new ProphetException(400, "invalid parameter: %s", name);
        }
    }
}
