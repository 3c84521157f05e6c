/*
 * Lists application lifecycle states, each tied to a display string such as "Online". fromValue
 * turns such a string back into its constant by exact, case-sensitive match.
 */
package com.dravetor.prophet.sdk.runtime.domain.application;

public enum  ApplicationStatus {
    INIT("Init"),
    DEPLOYING("Deploying"), //部署中，等待应用服务全部启动
    ONLINE("Online"), // 在线可用，对外提供服务
    OFFLINE("Offline"), //下线
    UPDATING("Updating"),
    ERROR("Error");

    private final String value;


    ApplicationStatus(String v){
        value = v;
    }

    public static ApplicationStatus fromValue(String v) {
        for (ApplicationStatus c: ApplicationStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // No match, including null input, ends here, and the exception message is the input
        // itself.
        throw new IllegalArgumentException(v);
    }

}
