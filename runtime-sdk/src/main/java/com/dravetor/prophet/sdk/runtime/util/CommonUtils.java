/*
 * Builds a deployment name, e.g. uid "7" and name "my_job.v2" give "pas-7-my-job-v2".
 */
package com.dravetor.prophet.sdk.runtime.util;

public class CommonUtils {
    public static String getDeploymentName(String uid, String name) {
        return "pas-" + uid + "-" + name.replaceAll("[^a-zA-Z0-9-]", "-");
    }
}
