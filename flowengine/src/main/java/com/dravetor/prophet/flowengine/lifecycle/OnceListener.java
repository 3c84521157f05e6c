package com.dravetor.prophet.flowengine.lifecycle;

import lombok.extern.slf4j.Slf4j;

/**
 * 执行一次的监听
 */
@Slf4j
public abstract class OnceListener extends AbstractListener{



}
