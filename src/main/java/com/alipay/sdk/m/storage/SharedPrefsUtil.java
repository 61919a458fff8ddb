/*
 * A thin wrapper over Android SharedPreferences opened in private mode. saveAll writes every map
 * entry as a string and commits synchronously, and getValue reads one string with a
 * caller-supplied default. Neither method tests its context for null itself. PrefsHelper and
 * SafePrefsWriter check it before calling.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public final class SharedPrefsUtil {

    public static void saveAll(Context context, String name, Map<String, String> entries) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Map<?, ?> entryMap = (Map<?, ?>) ZeusTransformUtils.wrapperContextForParams(entries, Map.class, "com.bytedance.minigame.transfer.plugin");

        // MODE_PRIVATE limits the file to this app's user ID. No clear() is called, so keys not in
        // the map keep their stored values.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();

        if (editor != null) {
            // Keys and values go through preCheckCast so they can cross plugin class loaders
            for (Object rawKey : entryMap.keySet()) {
                // Each value is looked up with the key after that key has gone through
                // preCheckCast.
                String key = (String) ZeusTransformUtils.preCheckCast(rawKey, String.class, "com.bytedance.minigame.transfer.plugin");
                Object rawValue = entryMap.get(key);
                String value = (String) ZeusTransformUtils.preCheckCast(rawValue, String.class, "com.bytedance.minigame.transfer.plugin");
                editor.putString(key, value);
            }

            // commit writes to disk before returning, so callers wait for the write. Its boolean
            // result is not passed back.
            editor.commit();
        }
    }

    public static String getValue(Context context, String name, String key, String defaultValue) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Returns defaultValue when the key is absent. If a non-string value is stored under the
        // key, getString throws ClassCastException.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
