/*
 * Persists the forward settings found in a server config to SharedPreferences and reads them back.
 * saveFromJson parses the applog_forward section into a ForwardConfig, writes every field and
 * returns it. loadConfig rebuilds a config from the same keys. Both use a preferences file named
 * through AppLogRegistry for the given AppLog instance.
 */
package com.bytedance.applog.forward;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.applog.AppLog2;
import com.bytedance.applog.AppLogRegistry;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class ForwardConfigStore {
    public static final long DEFAULT_INTERVAL = 60000L;
    public static final String FORWARD_SECTION = "applog_forward";
    public static final String VERSION_KEY = "version";
    public static final String INTERVAL_KEY = "interval";
    public static final String EVENTS_KEY = "events";
    public static final String HOST_KEY = "forward_report_host";
    public static final String PATH_KEY = "forward_report_path";
    public static final String OPEN_KEY = "forward_open";
    public static final String ENABLE_KEY = "enable";

    public static ForwardConfig saveFromJson(AppLog2 appLog, JSONObject ob) {
        JSONObject forwardConfig = ob.optJSONObject(FORWARD_SECTION);
        // Returns null without touching stored settings when the response has no forward section.
        if(forwardConfig == null) return null;
        final ForwardConfig config = ForwardConfig.fromJson(forwardConfig);
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                appLog.getContext(), "com.bytedance.minigame.transfer.plugin"
        ), Context.class, "com.bytedance.minigame.transfer.plugin");
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName(appLog),
                Context.MODE_PRIVATE).edit();
        edit.putInt(VERSION_KEY, config.getVersion());
        edit.putLong(INTERVAL_KEY, config.getInterval());
        edit.putStringSet(EVENTS_KEY, config.getEvents());
        edit.putString(HOST_KEY, config.getHost());
        edit.putString(PATH_KEY, config.getPath());
        edit.putInt(OPEN_KEY, config.getOpen());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadConfig right after sees the new values.
        edit.apply();
        return config;
    }

    public static ForwardConfig loadConfig(AppLog2 appLog) {
        ForwardConfig config = new ForwardConfig();
        Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                appLog.getContext(), "com.bytedance.minigame.transfer.plugin"
        ), Context.class, "com.bytedance.minigame.transfer.plugin");
        SharedPreferences preferences = context.getSharedPreferences(prefsName(appLog),
                Context.MODE_PRIVATE);
        int version = preferences.getInt(VERSION_KEY, -1);
        // A missing version means nothing was saved yet, so null is returned instead of a config
        // full of defaults.
        if (version == -1) return null;
        config.setVersion(version);
        // The remaining fields fall back to defaults: DEFAULT_INTERVAL, an empty event set, empty
        // host and path, and open 0.
        config.setInterval(preferences.getLong(INTERVAL_KEY, DEFAULT_INTERVAL));
        config.setEvents(preferences.getStringSet(EVENTS_KEY, new HashSet<>()));
        config.setPath(preferences.getString(PATH_KEY, ""));
        config.setHost(preferences.getString(HOST_KEY, ""));
        config.setOpen(preferences.getInt(OPEN_KEY, 0));
        return config;
    }

    private static String prefsName(AppLog2 appLog) {
        return AppLogRegistry.getPrefsName(appLog, FORWARD_SECTION);
    }
}
