package com.bytedance.ies.build;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    @Deprecated
    public static final String APPLICATION_ID = "";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 10290;

    public static final String VERSION_NAME = "0.1.2";

    public static final String LIBRARY_PACKAGE_NAME = "";

    public static final String customSuffix = "";

}
