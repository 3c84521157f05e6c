/*
 * Plain holder of five string fields; Lombok @Data generates getters, setters, equals, hashCode
 * and toString.
 */
package com.dravetor.prophet.automl.solution.model;

import lombok.Data;

@Data
public class RunTimeSolution {
    private String solutionUiPath;
    private String solution;
    private String loadUri;
    private String reloadUri;
    private String retry;
}
