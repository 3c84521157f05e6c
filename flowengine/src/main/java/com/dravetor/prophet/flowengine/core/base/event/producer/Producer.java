/*
 * Declares the single send operation that producers implement for topic messages.
 */
package com.dravetor.prophet.flowengine.core.base.event.producer;

public interface Producer {
    void send(String topic, String message) throws Exception;
}
