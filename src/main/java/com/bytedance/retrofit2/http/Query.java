/*
 * Parameter annotation kept at runtime, holding a key name and an encode switch.
 */
package com.bytedance.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * One query parameter; a null value is left out.
 */
@Documented
@Target(PARAMETER)
@Retention(RUNTIME)
public @interface Query {
    /**
     * Required: the key name has no default.
     */
    String value();

    /**
     * On unless a use turns it off.
     */
    boolean encode() default true;
}
