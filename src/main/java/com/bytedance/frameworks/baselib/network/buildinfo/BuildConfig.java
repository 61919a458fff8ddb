package com.bytedance.frameworks.baselib.network.buildinfo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.frameworks.baselib.network.ok3";
    public static final String BUILD_TYPE = "release";
    public static final long VERSION_CODE = 1L;
    public static final String VERSION_NAME = "4.2.243.28-douyin";
}
