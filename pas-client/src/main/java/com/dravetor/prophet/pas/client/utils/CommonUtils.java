package com.dravetor.prophet.pas.client.utils;

public class CommonUtils {

    /**
     * 获取 deployment 名称
     *
     * @param uid 任务 uid
     * @param name 任务名称
     */
    public static String getDeploymentName(String uid, String name) {
        // Characters other than letters, digits and hyphens become hyphens, e.g. "my job" gives
        // "my-job"; uid is kept as given.
        return "pas-" + uid + "-" + name.replaceAll("[^a-zA-Z0-9-]", "-");
    }
}
