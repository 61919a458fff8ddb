package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Extra information carried with the request, readable by interceptors.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface ExtraInfo {
}
