package com.ss.android.dypay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.dypay";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.0.2-alpha.36";
}
