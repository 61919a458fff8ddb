/*
 * Marks methods with a runtime-visible annotation, so reflection can read it. It carries an
 * optional string value that is empty by default.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BridgeMethod {
    String value() default "";
}
