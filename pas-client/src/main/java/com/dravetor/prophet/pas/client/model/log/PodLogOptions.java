/*
 * Mutable holder of pod log request options; each fluent method assigns one field and returns this
 * so calls chain, e.g. new PodLogOptions().follow(true).tailLines(100).
 */
package com.dravetor.prophet.pas.client.model.log;

import lombok.Data;

@Data
public class PodLogOptions {
    public PodLogOptions previous(boolean previous) {
        this.previous = previous;
        return this;
    }

    public PodLogOptions follow(boolean follow) {
        this.follow = follow;
        return this;
    }

    public PodLogOptions tailLines(int tailLines) {
        this.tailLines = tailLines;
        return this;
    }

    public PodLogOptions limitBytes(int limitBytes) {
        this.limitBytes = limitBytes;
        return this;
    }

    public PodLogOptions sinceSeconds(int sinceSeconds) {
        this.sinceSeconds = sinceSeconds;
        return this;
    }

    private boolean previous;
    private boolean follow;
    /**
     * Int options never set stay 0, the Java default, since nothing here marks them as absent.
     */
    private int tailLines;
    private int limitBytes;
    private int sinceSeconds;
}
