/*
 * Contract for enums that expose an int value and a display name.
 */
package com.dravetor.prophet.keystone.model;

public interface BaseEnumHandler {
    public int getValue();

    public String getName();
}
