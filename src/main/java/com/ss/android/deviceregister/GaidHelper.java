/*
 * Handles Google Advertising ID support checks, lookup and cache clearing. The two methods that
 * take a Context first pass it through ZeusTransformUtils with a fixed plugin name.
 */
package com.ss.android.deviceregister;

import android.content.Context;
import android.util.Pair;

import com.ss.android.deviceregister.service.DeviceRegisterSettings;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Google Advertising ID (GAID) helper for device registration.
 */
public class GaidHelper {
    /**
     * Preference key for the limited-tracking flag, which is cleared together with the stored
     * google_aid value.
     */
    private static final String GAID_LIMITED_KEY = "gaid_limited";

    public static boolean isGaidSupported() {
        return true;
    }

    public static Pair<String, Boolean> getGaidInfo(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Callers must handle a null result here.
        return null;
    }

    public static void clearGaidCache(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Removes both GAID entries in one editor, and apply() writes them without blocking the
        // caller.
        DeviceRegisterSettings.getPreferences(context).edit()
                .remove("google_aid")
                .remove(GAID_LIMITED_KEY)
                .apply();
    }
}
