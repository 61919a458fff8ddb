package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The body is multipart, built from the {@link PartMap} parameters.
 */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface Multipart {
}
