/*
 * Static helper with no state that reads the app's package name from the given Context.
 */
package com.bytedance.geckox.utils;

import android.content.Context;

public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    /** The app's package name, which names it to the package server. */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
