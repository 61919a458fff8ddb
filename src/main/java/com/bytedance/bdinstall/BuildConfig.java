package com.bytedance.bdinstall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLE_LOG = true;
  public static final boolean ENABLE_CRASH_REPORT = false;
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_DEBUG_TOOLS = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.bdinstall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cnInner";
  public static final int VERSION_CODE = 4030263;
  public static final String VERSION_NAME = "4.3.2-rc.13";
  public static final int TIMEOUT_SECONDS = 30;
  public static final String REGION = "cn";
  public static final String CHANNEL = "inner";
  public static final String COMMIT_ID = "b416399";
}
