/*
 * The text lookups read the current custom UI config from FaceVerifyManager and re-parse its
 * content on every call, falling back to string resources; resolveText and resolveWishText are the
 * same lookup. clean resets the custom UI and client config state to their defaults, and
 * clearCache empties the run's cache folder.
 */
package com.veldavan.face.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.CustomUIConfig;

import java.io.File;
import java.util.Locale;

/**
 * The run's texts, taken from the caller's custom UI config by key or else from the resources,
 * and the cleaning of the run's cached files.
 */
public class FaceDataCleaner {

    /** The custom text under key, else the string resource (none for -1). */
    public static String getCustomString(Activity activity, int resId, String key) {
        CustomUIConfig config = FaceVerifyManager.getInstance().getCustomUIConfig();
        if (config != null && !TextUtils.isEmpty(config.content)) {
            try {
                JSONObject json = JSON.parseObject(config.content);
                // An empty or missing value, or unparsable content, falls through to the resource.
                if (json != null && !TextUtils.isEmpty(json.getString(key))) {
                    return json.getString(key);
                }
            } catch (Exception ignored) {
            }
        }
        return resId == -1 ? null : activity.getString(resId);
    }

    public static String resolveText(Activity activity, int resId, String key) {
        return getCustomString(activity, resId, key);
    }

    public static String resolveWishText(Activity activity, int resId, String key) {
        return getCustomString(activity, resId, key);
    }

    public static String getLanguage(Activity activity) {
        // Uses the first locale of the resources' configuration, giving codes such as "en".
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    /** Deletes the files a previous run left in the cache. */
    public static void clearCache(Activity activity) {
        // listFiles returns null when the folder is missing, and then nothing is done. Failed
        // deletions are ignored, and a non-empty subfolder is not removed because File.delete only
        // removes files and empty folders.
        File[] files = new File(activity.getCacheDir(), "dtf").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void clean() {
        CustomUiConfigUtil.reset();
        ClientConfigUtil.reset();
    }
}
