package com.bytedance.common.wschannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel's settings, kept in the app's preferences: whether the channel may connect.
 */
public class WsChannelSettings {
    private static volatile WsChannelSettings instance;
    private final SharedPreferences prefs;

    private WsChannelSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wschannel_settings", Context.MODE_PRIVATE);
    }

    public static WsChannelSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (WsChannelSettings.class) {
                if (instance == null) {
                    instance = new WsChannelSettings(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnable() {
        return prefs.getBoolean("enable", true);
    }
}
