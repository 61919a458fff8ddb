package com.ss.android.bytedcert.cvlibrary;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String LIBRARY_PACKAGE_NAME = "com.ss.android.bytedcert.cvlibrary";
	public static final String BUILD_TYPE = "release";
}
