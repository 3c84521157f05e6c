/*
 * Marker annotation for methods and types, kept at runtime so reflection can detect it.
 */
package com.dravetor.prophet.keystone;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NoKeystoneAuthenticate {
}
