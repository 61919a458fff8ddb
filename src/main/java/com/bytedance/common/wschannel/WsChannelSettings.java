/*
 * Every getInstance call builds a new object over the same preferences file, opened through the
 * application context so any Context gives the same file.
 */
package com.bytedance.common.wschannel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel's settings, kept in the app's preferences: whether the channel may connect.
 */
public class WsChannelSettings {
    private final SharedPreferences prefs;

    private WsChannelSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wschannel_settings", Context.MODE_PRIVATE);
    }

    public static WsChannelSettings getInstance(Context context) {
        return new WsChannelSettings(context);
    }

    public boolean isEnable() {
        // A missing key reads as true.
        return prefs.getBoolean("enable", true);
    }
}
