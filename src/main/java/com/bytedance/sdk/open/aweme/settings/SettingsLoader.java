/*
 * Stores one snapshot as JSON under a single key in private SharedPreferences, and save overwrites
 * it; load takes time from the stored json.
 */
package com.bytedance.sdk.open.aweme.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps the last settings snapshot on disk; an absent or unreadable one loads as empty settings.
 */
public class SettingsLoader {
    private static final String PREFS_NAME = "aweme_open_sdk_settings";
    private static final String KEY = "settings";

    private final SharedPreferences prefs;

    public SettingsLoader(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SettingsData load() {
        try {
            // When nothing is stored this reads {}, which gives version 0. A corrupt string, or
            // null prefs from a null context, throws into the catch.
            JSONObject json = new JSONObject(prefs.getString(KEY, "{}"));
            return SettingsData.fromJson(json, json.optLong("time"));
        } catch (Exception e) {
            return new SettingsData(0, "", null, null, 0);
        }
    }

    public void save(SettingsData data) {
        if (prefs != null) {
            // apply writes asynchronously and reports no failure.
            prefs.edit().putString(KEY, data.toJson().toString()).apply();
        }
    }
}
