/*
 * Constants for the app build. Because they are static final primitives and Strings, they are
 * inlined into the classes that read them, so changing one requires recompiling those callers.
 */
package com.ss.android.buildinfo;

public final class AppBuildConfig {

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.ss.android.applog";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "china";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  public static final String SDK_VERSION = "3.9.12";
}
