/*
 * Declares a source-only annotation holding the constant DEFAULT_VALUE, which is 0.
 */
package com.melveren.org.chromium.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StreamStateAnnotation {
    public static final int DEFAULT_VALUE = 0;
}
