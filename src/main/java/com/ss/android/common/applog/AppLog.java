/*
 * Static facade that forwards each legacy call to AppLogFacade and keeps no state of its own; the
 * Context arguments of onEvent are accepted but never used. The short onEvent forms fill in the
 * default category and zeros for value and extValue. The listener interfaces declare no methods,
 * and runProfileAction builds the host a profile action needs from the facade's URL config.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.net.Uri;

import com.bytedance.applog.AppLogFacade;
import com.bytedance.applog.UrlConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The legacy app log's static entry: its events, page switches and profile actions go to the
 * default app log instance behind com.bytedance.applog.AppLogFacade.
 */
public final class AppLog {
    /**
     * Category used when the caller gives none.
     */
    private static final String DEFAULT_CATEGORY = "umeng";

    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private AppLog() {
    }

    /** Told when the app id that events are reported under changes. */
    public interface AppIdChangeListener {
    }

    /** Told of the legacy app log's state. */
    public interface AppLogListener {
    }

    /** Told when the log config changes. */
    public interface ConfigListener {
    }

    /** Told when a config update ends. */
    public interface ConfigUpdateCallback {
    }

    /** Sends events to a second analytics service. */
    public interface GaEventSender {
    }

    /** Supplies the advertising id. */
    public interface GaidGetter {
    }

    /** Told of each log request. */
    public interface LogRequestListener {
    }

    /** Events are reported under the one default app id. */
    public static boolean isReportByAppId() {
        return false;
    }

    public static void onEvent(Context context, String tag) {
        AppLogFacade.trackEventSimple(DEFAULT_CATEGORY, tag, null, 0, 0);
    }

    public static void onEvent(Context context, String tag, String label) {
        AppLogFacade.trackEventSimple(DEFAULT_CATEGORY, tag, label, 0, 0);
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue) {
        AppLogFacade.trackEventSimple(category, tag, label, value, extValue);
    }

    /**
     * Same as the six-argument form, plus an extra JSON object carried with the event.
     */
    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue,
                               JSONObject extJson) {
        AppLogFacade.trackEventWithExtra(category, tag, label, value, extValue, extJson);
    }

    /** A page came to the front. */
    public static void cE(Context context) {
        AppLogFacade.onResume(context);
    }

    /** A page left the front. */
    public static void cF(Context context) {
        AppLogFacade.onPause(context);
    }

    public static JSONObject getHeader() {
        return AppLogFacade.getHeaderJson();
    }

    public static String getSessionId() {
        return AppLogFacade.getSessionId();
    }

    public static String getUserUniqueId() {
        return AppLogFacade.getUserUniqueId();
    }

    /**
     * Formats in the device's default time zone with the US locale, so digits stay ASCII; 0 in a
     * UTC zone prints "1970-01-01 00:00:00".
     */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Runs a user profile action with the app id, context, device id and the app log's host
     * (scheme and authority of its settings URL), which the action puts before its path.
     */
    public static void runProfileAction(UserProfile.ProfileAction action) {
        // Missing config or URL config leaves the host empty.
        UrlConfig urls = AppLogFacade.getConfig() == null ? null : AppLogFacade.getConfig().getUrlConfig();
        String host = "";
        if (urls != null && urls.getSettingsUrl() != null) {
            Uri uri = Uri.parse(urls.getSettingsUrl());
            // Only scheme and authority are kept, so any path or query of the settings URL is
            // dropped.
            host = uri.getScheme() + "://" + uri.getAuthority();
        }
        // The host reaches the action as is, even when it is empty.
        action.execute(AppLogFacade.getAppId(), AppLogFacade.getContext(), AppLogFacade.getDid(), host);
    }
}
