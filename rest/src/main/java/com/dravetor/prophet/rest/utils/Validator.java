/*
 * Checks arguments up front and throws IllegalArgumentException, whose message names the argument.
 */
package com.dravetor.prophet.rest.utils;

/**
 * Argument checks that throw IllegalArgumentException naming the argument.
 */
public class Validator {

    public static void validateStringNotBlank(String value, String name) {
        // A string of only whitespace, such as "  ", counts as blank because it is trimmed first.
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
    }

    public static void validateObjectNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
