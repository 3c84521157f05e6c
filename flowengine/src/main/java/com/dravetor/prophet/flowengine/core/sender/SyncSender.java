package com.dravetor.prophet.flowengine.core.sender;

/**
 * 同步 sender
 */
public class SyncSender {
}
