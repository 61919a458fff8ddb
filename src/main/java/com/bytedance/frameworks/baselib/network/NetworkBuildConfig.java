/*
 * Compile-time constants for this library's release build; DEBUG is false and revision is 1.
 */
package com.bytedance.frameworks.baselib.network;

public final class NetworkBuildConfig {
  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.frameworks.baselib.network";
  public static final long revision = 1;
  public static final String VERSION_NAME = "4.2.243.28-douyin";
}
