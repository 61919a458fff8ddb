/*
 * Compile-time constants for this module's build: debug and test flags, application id, build
 * type, flavor, default URL, version code and names, minimum SDK and an aid string. As static
 * final primitives and strings, they are inlined into the code that uses them.
 */
package com.ss.android.deviceregister;

public final class BuildInfo {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "com.ss.android.deviceregister";
   public static final String BUILD_TYPE = "release";
   public static final String FLAVOR = "china";
   public static final String DEFAULT_URL = "device-register.example";
   public static final int VERSION_CODE = 391200;
   public static final String VERSION_NAME = "3.9.12";
   public static final int MIN_SUPPORTED_SDK = 29;
   public static final String AID_VALUE = "7051544";
   public static final boolean IS_TEST_MODE = false;
   public static final String VERSION_NAME_COPY = "3.9.12";
}
