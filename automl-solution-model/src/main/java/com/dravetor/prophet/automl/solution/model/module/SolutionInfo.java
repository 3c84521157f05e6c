/*
 * Holds five string values; Lombok @Data generates their accessors, equals, hashCode and toString.
 */
package com.dravetor.prophet.automl.solution.model.module;

import lombok.Data;

@Data
public class SolutionInfo {

    private String solutionUiPath;
    private String solution;
    private String loadUri;
    private String reloadUri;
    private String retry;

}
