/*
 * Two deployment kinds, instance or service, with no data attached.
 */
package com.dravetor.prophet.sdk.runtime.domain.application;

public enum  DeploymentType {

    INSTANCE,SERVICE;

}
