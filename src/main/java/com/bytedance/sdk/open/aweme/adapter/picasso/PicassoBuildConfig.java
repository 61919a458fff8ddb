/*
 * Compile-time constants that describe this library build: its artifact name, package name, build
 * type and flavor, and a fixed false debug flag.
 */
package com.bytedance.sdk.open.aweme.adapter.picasso;

public final class PicassoBuildConfig {
  public static final String ARTIFACT_NAME = "openpicasso-china-internal";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "chinainternal";
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.sdk.open.aweme.adapter.image.picasso";
  public static final String VERSION_NAME = "5.34.0-SNAPSHOT";
}
