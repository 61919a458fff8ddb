/*
 * Static bridge from legacy calls keyed by app id to AppLogFacade's single instance. Every method
 * first resolves the id through appLog and ignores ids that don't match. The method names follow
 * the legacy API, and several forward to differently named settings.
 */
package com.bytedance.applog.util;

import android.content.Context;

import com.bytedance.applog.AppLogContext;
import com.bytedance.applog.AppLogFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The legacy app log's calls for one app id, made on the app log of that id: the default app log
 * when its id is that one; for any other id there is none and the call does nothing. A legacy
 * "event_v3" item is tracked under its event name with its params; any other item under its tag,
 * with its fields as the params.
 */
public final class AppIdReportUtils {
    private AppIdReportUtils() {
    }

    private static AppLogContext appLog(String appId) {
        AppLogContext appLog = AppLogFacade.getInstance();
        // A null appId never matches, and the comparison is exact, so "123" and " 123" differ.
        return appId != null && appId.equals(appLog.getAppId()) ? appLog : null;
    }

    public static void sendEvent(String appId, String eventName, JSONArray items) {
        AppLogContext appLog = appLog(appId);
        // The appLog check in the loop condition ends the loop at once for an unmatched id; null
        // or non-object items are skipped.
        for (int i = 0; appLog != null && items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if ("event_v3".equals(eventName)) {
                // A missing event name becomes an empty string, and missing params become null.
                appLog.trackJsonEvent(item.optString("event"), item.optJSONObject("params"));
            } else {
                // The whole item, tag included, is sent as the params.
                appLog.trackJsonEvent(item.optString("tag"), item);
            }
        }
    }

    public static boolean isEnable(String appId) {
        AppLogContext appLog = appLog(appId);
        // An unmatched id gives false rather than any instance's state.
        return appLog != null && appLog.isEventEnabled();
    }

    public static void setUserAgent(String appId, String uniqueId) {
        AppLogContext appLog = appLog(appId);
        if (appLog != null) {
            // The second argument is passed on as the user unique id.
            appLog.setUserUniqueId(uniqueId);
        }
    }

    public static void setEnable(String appId, boolean enable, Context context) {
        AppLogContext appLog = appLog(appId);
        if (appLog != null) {
            appLog.setNetworkEnabled(context, enable);
        }
    }

    public static void sendLog(String appId, String channel, Context context) {
        AppLogContext appLog = appLog(appId);
        if (appLog != null) {
            // Only the channel is forwarded; context is not used.
            appLog.setChannel(channel);
        }
    }

    /** The legacy facade hands its user id here; events then carry it. */
    public static void setSessionTimeout(String appId, long userId) {
        AppLogContext appLog = appLog(appId);
        if (appLog != null) {
            // Stored as a custom param named user_id holding the long as decimal text, so 42
            // becomes "42".
            appLog.setCustomParams("user_id", String.valueOf(userId));
        }
    }

    public static void setBlockedKeys(String appId, List<String> blockedEvents) {
        AppLogContext appLog = appLog(appId);
        if (appLog != null) {
            appLog.setBlockList(blockedEvents, true);
        }
    }
}
