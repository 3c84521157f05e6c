package com.dravetor.prophet.flowengine.core.sender;

/**
 * Sender 工厂类
 */
public class SenderFactory {

}
