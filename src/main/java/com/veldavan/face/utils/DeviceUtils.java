/*
 * Small device and process helpers: a random session id, the app's label and a screen-size test.
 */
package com.veldavan.face.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import java.util.UUID;

public class DeviceUtils {
    /** One id for the life of the process, to tell a restarted process from the same one. */
    private static final String PROCESS_SESSION_ID = generateSessionId();

    public static String generateSessionId() {
        // A random UUID without dashes, which leaves 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getProcessSessionId() {
        return PROCESS_SESSION_ID;
    }

    public static String getAppName(Context context) {
        // A null context gives an empty name instead of an exception.
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isTablet(Activity activity) {
        // The large and extra-large screen size classes count as tablets; small and normal do not.
        return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
