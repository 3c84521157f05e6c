package com.dravetor.prophet.flowengine.core.sender;

/**
 * 异步 sender
 */
public class AsyncSender {

}
