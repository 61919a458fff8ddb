/*
 * Passes the activity as the context to AppInstallUtils.isVersionSupported and returns its answer
 * unchanged.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.app.Activity;

/**
 * Whether an activity of another app can be started for a call that needs the given API version.
 */
public class AppHelper {
    public static boolean checkStartable(Activity activity, String packageName, String className, int requiredApi) {
        return AppInstallUtils.isVersionSupported(activity, packageName, className, requiredApi);
    }
}
