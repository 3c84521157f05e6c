/*
 * Lombok holder for a named hook's millisecond timeout and try count.
 */
package com.dravetor.prophet.automl.manager.model;

import lombok.Data;

@Data
public class AutomlHookFunction {
    private Integer timeoutMillis;
    private Integer tryCount;
    private String name;
}
