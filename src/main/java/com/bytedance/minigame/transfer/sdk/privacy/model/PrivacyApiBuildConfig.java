/*
 * Holds fixed build constants for one library module: its package name, debug flag, build type,
 * version name and version code.
 */
package com.bytedance.minigame.transfer.sdk.privacy.model;

public final class PrivacyApiBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.minigame.transfer.sdk.privacy.api";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.7";
  public static final int VERSION_CODE = 10007;
}
