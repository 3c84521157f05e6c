/*
 * Lombok data pair of a status string and a module count.
 */
package com.dravetor.prophet.automl.manager.model.module;

import lombok.Data;

@Data
public class ModuleCount {
    String status;
    Integer moduleCount;
}
