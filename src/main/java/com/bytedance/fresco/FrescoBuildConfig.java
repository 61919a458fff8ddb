/*
 * Compile-time build constants for a release, non-debug build; CloudControl sends SDK_VERSION with
 * its settings request.
 */
package com.bytedance.fresco;

public final class FrescoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.fresco";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noasan";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_VERSION = "1.21.3";
}
