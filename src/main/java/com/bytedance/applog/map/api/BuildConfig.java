package com.bytedance.applog.map.api;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.applog.map.api";
    public static final String BUILD_TYPE = "release";
}
