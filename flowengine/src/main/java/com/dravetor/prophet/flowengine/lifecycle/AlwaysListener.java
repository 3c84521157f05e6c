package com.dravetor.prophet.flowengine.lifecycle;

import lombok.extern.slf4j.Slf4j;

/**
 * 不断被调用监听
 */
@Slf4j
public abstract class AlwaysListener extends AbstractListener {

}
