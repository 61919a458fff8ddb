/*
 * Build-time constants for this library: its package name, a disabled debug flag and the release
 * build type.
 */
package com.bytedance.applog.priority;

public final class PriorityConstants {

    public static final String LIBRARY_PACKAGE_NAME =
            "com.bytedance.applog.priority";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
