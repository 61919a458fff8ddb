package com.ss.android.ugc.aweme.framework.services;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.ugc.aweme.framework.services";
  public static final String BUILD_TYPE = "release";
}
