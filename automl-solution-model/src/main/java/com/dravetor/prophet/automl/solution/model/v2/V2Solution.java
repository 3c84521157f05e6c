/*
 * Names a solution together with its UI and location paths.
 */
package com.dravetor.prophet.automl.solution.model.v2;

import lombok.Data;

@Data
public class V2Solution {
    public String solution;

    public String solutionUiPath;

    public String solutionLocationPath;
}
