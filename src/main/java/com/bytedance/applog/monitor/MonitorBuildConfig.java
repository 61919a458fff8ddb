/*
 * Constant build flags for this monitor library: debugging off, release build type, and its
 * package name.
 */
package com.bytedance.applog.monitor;

public final class MonitorBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.applog.monitor";
    public static final String BUILD_TYPE = "release";
}
