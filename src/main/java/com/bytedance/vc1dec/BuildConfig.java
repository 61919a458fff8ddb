package com.bytedance.vc1dec;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.libbytevc1dec";
  public static final String BUILD_TYPE = "release";
}
