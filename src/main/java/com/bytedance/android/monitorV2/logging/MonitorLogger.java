/*
 * Writes SDK log lines, preferring ALog through ALogBridge and falling back to Android logcat.
 * Each level method normalizes the tag with resolveTag and splits the message into chunks of at
 * most MAX_LOG_LENGTH characters. Each chunk goes to ALog, and goes to logcat instead when ALog
 * returns false or when the logcat tag's loggable property is set. Verbose and debug lines are
 * dropped unless debug is enabled, either through setDebugEnabled or through the default tag's
 * loggable property. Info, warning and error lines are written regardless of that setting.
 */
package com.bytedance.android.monitorV2.logging;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class MonitorLogger {
    private static final int MAX_LOG_LENGTH = 3000;
    private static final String DEFAULT_TAG = "HBMonitorSDK_V2";
    private static final String TAG_PREFIX = "NA_";

    private static final String LOGCAT_TAG = "HBMonitorSDK_Logcat";
    /**
     * Both properties are read once, when the class loads, so a later change to the log.tag
     * setting has no effect until the process restarts.
     */
    private static final boolean isV2Loggable = Log.isLoggable(DEFAULT_TAG, Log.DEBUG);
    private static final boolean isLogcatLoggable = Log.isLoggable(LOGCAT_TAG, Log.DEBUG);

    /**
     * Can turn debug output on, but cannot turn it off while isV2Loggable is true.
     */
    private static boolean debugEnabled = false;

    @Deprecated
    private static boolean legacyEnabled = false;

    @Deprecated
    public static void logDeprecated(LogMessage msg) {
        LogMessage msg2 = (LogMessage) ZeusTransformUtils.wrapperContextForParams(msg, LogMessage.class, "com.bytedance.minigame.transfer.plugin");
        // The tag drops its last three characters, so "HBMonitorSDK_V2" (15 characters) becomes
        // "HBMonitorSDK". The message argument itself is never logged.
        Log.e(DEFAULT_TAG.substring(0, DEFAULT_TAG.length() - 3), "logger already deprecated");
    }

    @Deprecated
    public static void setLegacyEnabled(boolean e) {
        legacyEnabled = e;
    }

    @Deprecated
    public static boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    public static void setDebugEnabled(boolean e) {
        debugEnabled = e;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled || isV2Loggable;
    }

    // Messages are split into chunks; each chunk goes to ALog and falls back to logcat
    // when ALog is unavailable or logcat output is forced.
    public static void v(String TAG, String message) {
        if (!isDebugEnabled()) {
            return;
        }
        TAG = resolveTag(TAG);
        // The test is strictly greater-than. A 7000-character message goes out as 3000, 3000, then
        // 1000 characters. An exactly 3000-character message goes out as a single final call, and
        // an empty one as one empty line.
        while (message.length() > MAX_LOG_LENGTH) {
            // Because || short-circuits, a set logcat property skips ALog entirely. Otherwise
            // logcat receives the chunk only when ALog returns false.
            if (isLogcatLoggable || !ALogBridge.verbose(TAG, message.substring(0, MAX_LOG_LENGTH))) {
                Log.v(TAG_PREFIX + TAG, message.substring(0, MAX_LOG_LENGTH));
            }
            message = message.substring(MAX_LOG_LENGTH);
        }
        if (isLogcatLoggable || !ALogBridge.verbose(TAG, message)) {
            Log.v(TAG_PREFIX + TAG, message);
        }
    }

    public static void d(String TAG, String message) {
        if (!isDebugEnabled()) {
            return;
        }
        TAG = resolveTag(TAG);
        while (message.length() > MAX_LOG_LENGTH) {
            if (isLogcatLoggable || !ALogBridge.debug(TAG, message.substring(0, MAX_LOG_LENGTH))) {
                Log.d(TAG_PREFIX + TAG, message.substring(0, MAX_LOG_LENGTH));
            }
            message = message.substring(MAX_LOG_LENGTH);
        }
        if (isLogcatLoggable || !ALogBridge.debug(TAG, message)) {
            Log.d(TAG_PREFIX + TAG, message);
        }
    }

    /**
     * Unlike v and d, there is no isDebugEnabled gate here.
     */
    public static void i(String TAG, String message) {
        TAG = resolveTag(TAG);
        while (message.length() > MAX_LOG_LENGTH) {
            if (isLogcatLoggable || !ALogBridge.info(TAG, message.substring(0, MAX_LOG_LENGTH))) {
                Log.i(TAG_PREFIX + TAG, message.substring(0, MAX_LOG_LENGTH));
            }
            message = message.substring(MAX_LOG_LENGTH);
        }
        if (isLogcatLoggable || !ALogBridge.info(TAG, message)) {
            Log.i(TAG_PREFIX + TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        TAG = resolveTag(TAG);
        while (message.length() > MAX_LOG_LENGTH) {
            if (isLogcatLoggable || !ALogBridge.warn(TAG, message.substring(0, MAX_LOG_LENGTH))) {
                Log.w(TAG_PREFIX + TAG, message.substring(0, MAX_LOG_LENGTH));
            }
            message = message.substring(MAX_LOG_LENGTH);
        }
        if (isLogcatLoggable || !ALogBridge.warn(TAG, message)) {
            Log.w(TAG_PREFIX + TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        TAG = resolveTag(TAG);
        while (message.length() > MAX_LOG_LENGTH) {
            if (isLogcatLoggable || !ALogBridge.error(TAG, message.substring(0, MAX_LOG_LENGTH))) {
                Log.e(TAG_PREFIX + TAG, message.substring(0, MAX_LOG_LENGTH));
            }
            message = message.substring(MAX_LOG_LENGTH);
        }
        if (isLogcatLoggable || !ALogBridge.error(TAG, message)) {
            Log.e(TAG_PREFIX + TAG, message);
        }
    }

    /**
     * This variant is not chunked. ALog receives the message and stack trace joined into one
     * string, while logcat receives them through Log.e's throwable overload.
     */
    public static void e(String TAG, String message, Throwable throwable) {
        TAG = resolveTag(TAG);
        if (isLogcatLoggable || !ALogBridge.errorWithThrowable(TAG, message, throwable)) {
            Log.e(TAG_PREFIX + TAG, message, throwable);
        }
    }

    /**
     * Null or "" gives "HBMonitorSDK_V2", and "Foo" gives "HBMonitorSDK_V2_Foo". A tag that
     * already starts with the default is kept as is. The logcat calls then add the "NA_" prefix on
     * top.
     */
    private static String resolveTag(String TAG) {
        if (TextUtils.isEmpty(TAG)) {
            return DEFAULT_TAG;
        } else if (!TAG.startsWith(DEFAULT_TAG)) {
            return DEFAULT_TAG + "_" + TAG;
        }
        return TAG;
    }

    /**
     * Returns the string "null" for a null view. Otherwise it returns the runtime class's
     * toString, which is "class " followed by the fully qualified name.
     */
    public static String describeWebView(WebView webView) {
        if (webView == null) {
            return "null";
        }
        return webView.getClass().toString();
    }
}
