package com.dravetor.prophet.flowengine.lifecycle;

import lombok.extern.slf4j.Slf4j;

/**
 * 定时器执行的监听
 */
@Slf4j
public abstract class ScheduleListener extends AbstractListener{



}
