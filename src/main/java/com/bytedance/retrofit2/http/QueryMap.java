/*
 * Parameter annotation kept at runtime; unlike Query it names no key, since each map entry gives
 * its own.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Query parameters, one per map entry.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface QueryMap {
    /**
     * On by default, the same as Query.encode.
     */
    boolean encode() default true;
}
