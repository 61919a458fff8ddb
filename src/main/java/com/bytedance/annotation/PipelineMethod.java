/*
 * Runtime-retained method annotation with a label, an enabled switch that defaults to false, and a
 * boolean flag array that defaults to one false.
 */
package com.bytedance.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PipelineMethod {
    String label() default "";

    boolean enabled() default false;

    boolean[] flags() default {false};
}
