/*
 * Fixed build metadata: a release build type, debug turned off, and the library's package name.
 */
package com.bytedance.applog.filter3;

public final class SamplingConstants {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.applog.sampling";
}
