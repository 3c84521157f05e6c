/*
 * Lombok data holder for three package-private log text fields.
 */
package com.dravetor.prophet.automl.manager.dto;

import lombok.Data;

@Data
public class LogDto {
    String automlLog;
    String selfLearnerLog;
    String batchPredictionLog;
}
