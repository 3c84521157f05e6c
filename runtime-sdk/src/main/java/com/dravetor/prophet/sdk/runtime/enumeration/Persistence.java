/*
 * Four persistence policies, coded 0 to 3 in declaration order and read through getValue.
 */
package com.dravetor.prophet.sdk.runtime.enumeration;

public enum Persistence {

    ALAWAYS(0),

    INJOB(1),

    EXPIRE_AFTER_CREATE(2),

    EXPIRE_BY_PARTITION_TIME(3);

    private final Integer value;

    Persistence(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
