package com.bytedance.bdinstall;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * JSON and id helpers of the install component.
 */
public final class JsonUtils {
    private static volatile boolean debugLog;

    private JsonUtils() {
    }

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
        Logger2.DEBUG = debug;
    }

    /** Copies every key of from into to (to's own keys stay unless from has them). */
    public static void copy(JSONObject to, JSONObject from) {
        if (to == null || from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (Exception ignored) {
            }
        }
    }

    /** Adds into target the keys of source that target lacks. */
    public static void merge(JSONObject source, JSONObject target) {
        if (source == null || target == null) {
            return;
        }
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!target.has(key)) {
                try {
                    target.put(key, source.opt(key));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** A device id the server gave: digits, not empty and not 0. */
    public static boolean isValidDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !"0".equals(deviceId) && TextUtils.isDigitsOnly(deviceId);
    }

    /** A device-made id: 13 to 128 characters, not all the same. */
    public static boolean isValidUdid(String udid) {
        if (TextUtils.isEmpty(udid) || udid.length() < 13 || udid.length() > 128) {
            return false;
        }
        for (int i = 1; i < udid.length(); i++) {
            if (udid.charAt(i) != udid.charAt(0)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device makes its own cdid rather than waiting for the server. */
    public static boolean shouldGenerateLocally(Context context) {
        return context != null;
    }
}
