package com.dravetor.prophet.flowengine.lifecycle;

import lombok.extern.slf4j.Slf4j;

/**
 * 监听接口
 */
@Slf4j
public abstract class AbstractListener {
    /**
     * 流程引擎所在服务正常启动后调用
     */
    public void onPostServiceStarted(){}

    /**
     * 部署配置修改后调用
     */
    public void onConfigChange(){}

    /**
     * 流程引擎所在服务准备停止时调用
     */
    public void onPreServiceStop(){}
}
