/*
 * Compile-time constants for this library's release build; with DEBUG false, javac drops any
 * branch guarded by it as dead code.
 */
package com.ss.android.agilelogger;

public final class LoggerBuildConfig {

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.agilelogger";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "noasan";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
