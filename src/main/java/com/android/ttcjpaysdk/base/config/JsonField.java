/*
 * Runtime-retained annotation that marks fields so reflection can find them.
 */
package com.android.ttcjpaysdk.base.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonField {

}
