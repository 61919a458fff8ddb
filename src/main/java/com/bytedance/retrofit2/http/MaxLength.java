package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The largest response body length to accept.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface MaxLength {
}
