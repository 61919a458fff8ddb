package com.android.ttcjpaysdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.android.ttcjpaysdk.base";
  public static final String LIBRARY_PACKAGE_NAME = "com.android.ttcjpaysdk.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "6.6.4.6";
  public static final String SDK_VERSION = "6.6.4.6";
}
