/*
 * Compile-time build constants for the fbcore library: release build, noasan flavor, debugging
 * off, plus version fields.
 */
package com.facebook.c;

public final class a_2 {
    public static final String APPLICATION_ID = "com.facebook.fbcore";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "noasan";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
