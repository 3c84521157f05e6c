/*
 * Describes a graph load target: a graph prn, a required edge target, an optional vertex target,
 * and the vertex id and edge endpoint names; valid() checks the prn and then each target that is
 * present.
 */
package com.dravetor.prophet.sdk.runtime.rest.request.data;

import com.dravetor.prophet.sdk.runtime.domain.element.PRN;
import com.dravetor.prophet.sdk.runtime.enumeration.PRNType;
import com.dravetor.prophet.sdk.runtime.util.ParamCheckUtils;

import lombok.Data;

@Data
public class GraphTarget {

    private String prn;
    private Target vertexTarget;
    private Target edgeTarget;
    private String vertexIdName;
    private String edgeSrcName;
    private String edgeDstName;
    private String edgeMainProperty;

    public boolean valid() {
        // Vertex validation is skipped when vertexTarget is null, but a null edgeTarget fails its
        // check before edgeTarget.valid() is reached.
        boolean withVertex = vertexTarget != null;
        ParamCheckUtils.checkStringNotNullOrEmpty(prn, "graph target prn");
        ParamCheckUtils.checkTrue(PRN.isValid(prn), String.format("graph target prn %s", prn));
        PRNType prnType = PRN.getType(prn);
        ParamCheckUtils.checkObjectNotNull(prnType, "graph target prn type");
        ParamCheckUtils.checkObjectNotNull(edgeTarget, "edge target");
        edgeTarget.valid();
        if (withVertex) {
            ParamCheckUtils.checkObjectNotNull(vertexTarget, "vertex target");
            vertexTarget.valid();
        }
        return true;
    }
}
