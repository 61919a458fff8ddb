package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Whether the common query parameters are appended to the URL.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface AddCommonParam {
}
