package com.bytedance.android.monitorV2.info;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.bytedance.android.monitorV2.base";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.android.monitorV2.base";
  public static final String PROCESS_NAME = "com.bytedance.android.hybrid.monitor:base";

  public static final String VERSION_NAME = "1.4.0-alpha.4-bugfix";
  public static final int VERSION_CODE = 1040024;

  public static final String FLAVOR = "";
}
