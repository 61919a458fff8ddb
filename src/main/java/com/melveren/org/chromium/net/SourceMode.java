/*
 * Names int source modes 0 to 2; with SOURCE retention the annotation is discarded at compile
 * time.
 */
package com.melveren.org.chromium.net;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMode {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_PRIMARY = 1;

    public static final int MODE_SECONDARY = 2;
}
