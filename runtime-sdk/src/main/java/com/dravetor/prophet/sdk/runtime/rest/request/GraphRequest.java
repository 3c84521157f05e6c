/*
 * Unlike the other loads, the target is a GraphTarget, and the source is two
 * FileRequest.FileSource values, one for vertices and one for edges.
 */
package com.dravetor.prophet.sdk.runtime.rest.request;

import com.dravetor.prophet.sdk.runtime.rest.request.data.GraphTarget;

import lombok.Data;

/**
 * Loads vertex and edge files into a graph.
 */
@Data
public class GraphRequest {
    private GraphSource dataSource;
    private GraphTarget dataTarget;

    @Data
    public static class GraphSource {
        private FileRequest.FileSource vertexSource;
        private FileRequest.FileSource edgeSource;
    }
}
