/*
 * isVersionSupported first requires isAppInstalled, then reads the activity's open_sdk_api_version
 * meta-data. Any PackageManager failure, such as an unknown package or activity, gives false.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether a host app is installed, and whether one of its activities declares (in its meta-data)
 * an open API version at least as high as a call needs.
 */
public class AppInstallUtils {
    public static final String API_VERSION_META_KEY = "open_sdk_api_version";

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, and the catch turns that into
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isVersionSupported(Context context, String packageName, String activityName, int requiredApi) {
        if (!isAppInstalled(context, packageName) || TextUtils.isEmpty(activityName)) {
            return false;
        }
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(packageName, activityName), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key counts as 0: a required 3 with a declared 2 gives
            // false, and a required 0 passes for any activity that is found.
            int api = info.metaData == null ? 0 : info.metaData.getInt(API_VERSION_META_KEY, 0);
            return api >= requiredApi;
        } catch (Exception e) {
            return false;
        }
    }
}
