/*
 * Build constants: debug disabled, release build type and the library package name.
 */
package com.bytedance.applog.log;

public final class LogConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.applog.log";
}
