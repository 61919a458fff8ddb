/*
 * Declares a source-only annotation whose NO_VALUE constant is -1.
 */
package com.melveren.org.chromium.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE) public @interface InvalidValueAnnotation {
    public static final int NO_VALUE = -1;
}
