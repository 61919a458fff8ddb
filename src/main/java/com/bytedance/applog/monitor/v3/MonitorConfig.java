/*
 * Keeps the monitor's runtime settings, layered from static defaults, values saved in
 * SharedPreferences and JSON updates. Instance fields start as copies of the static defaults; init
 * opens a preferences file and restoreFromPrefs either loads saved values or resets to the
 * defaults. updateConfig applies a JSON object and saves the keys it changes when preferences are
 * open, or else keeps the object as pendingConfig so init can replay it. Debug mode rewrites both
 * defaults and current values to switch monitoring and sentry fully on, and it is reapplied after
 * every update or restore so it wins over received values.
 */
package com.bytedance.applog.monitor.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MonitorConfig {
    /**
     * Each key name is used both in the incoming JSON and in the preferences file, so a value is
     * read and saved under the same name.
     */
    private static final String ENABLED_KEY = "enabled";
    private static final String MAX_REQUEST_BODY_SIZE_KB_KEY = "max_request_body_size_kb";
    private static final String MAX_REQUEST_COUNT_KEY = "max_request_count";
    private static final String ERROR_REPORT_ENABLE_KEY = "error_report_enable";
    private static final String LATENCY_REPORT_ENABLE_KEY = "latency_report_enable";
    private static final String REPORT_INTERVAL_MS_KEY = "report_interval_ms";
    private static final String COLDSTART_REPORT_DELAY_MS_KEY = "coldstart_report_delay_ms";
    private static final String DATA_KEEP_ALIVE_DAYS_KEY = "data_keep_alive_days";
    private static final String SENTRY_ENABLED_KEY = "sentry_enabled";
    private static final String SENTRY_COLDSTART_SAMPLING_RATE_KEY = "sentry_coldstart_sampling_rate";
    private static final String SENTRY_EVENTS_KEY = "sentry_events";
    private static final String NETWORK_COLDSTART_SAMPLING_RATE_KEY = "network_coldstart_sampling_rate";
    public static final String SENTRY_STAINED_KEY = "sentry_stained";
    public static final String EVENT_STAINED_KEY = "event_stained";
    public static final String UPTIME_KEY = "uptime";

    /**
     * parseSentryEvents keeps only rates from 1 up to this value, and debug mode sets both
     * cold-start rates to exactly this value.
     */
    public static final int MAX_SAMPLING_RATE = 10000;

    // 默认配置
    public static volatile boolean defaultEnabled = true;
    /**
     * Static and volatile, so one value is shared by every instance; instance fields copy them
     * only when an instance is created and when restoreFromPrefs resets to defaults, so a change
     * here does not reach existing fields until then.
     */
    public static volatile int defaultMaxRequestBodySizeKb = 1024;
    public static volatile int defaultMaxRequestCount = 10;
    public static volatile boolean defaultErrorReportEnable = true;
    public static volatile boolean defaultLatencyReportEnable = true;
    public static volatile long defaultReportIntervalMs = 5 * 60 * 1000L;
    public static volatile long defaultColdstartReportDelayMs = 30 * 1000L;
    public static volatile int defaultDataKeepAliveDays = 7;
    public static volatile boolean defaultSentryEnabled = false;
    public static volatile int defaultSentryColdstartSamplingRate = 0;
    public static volatile int defaultNetworkColdstartSamplingRate = 0;
    /**
     * Starts null, so by default isSentryEventEnabled returns false for every event name.
     */
    public static volatile Map<String, Integer> defaultSentryEvents;

    // 实际配置
    private boolean enabled = defaultEnabled;
    /**
     * Kept in bytes rather than kilobytes: the default 1024 KB becomes 1048576.
     */
    private int maxRequestBodySize = defaultMaxRequestBodySizeKb * 1024;
    private int maxRequestCount = defaultMaxRequestCount;
    private boolean errorReportEnable = defaultErrorReportEnable;
    private boolean latencyReportEnable = defaultLatencyReportEnable;
    private long reportIntervalMs = defaultReportIntervalMs;
    private long coldstartReportDelayMs = defaultColdstartReportDelayMs;
    private int dataKeepAliveDays = defaultDataKeepAliveDays;
    private boolean sentryEnabled = defaultSentryEnabled;
    private int sentryColdstartSamplingRate = defaultSentryColdstartSamplingRate;
    private int networkColdstartSamplingRate = defaultNetworkColdstartSamplingRate;
    /**
     * Takes the same map object as defaultSentryEvents; when that is non-null, parseSentryEvents
     * clears and refills that shared object in place rather than replacing it.
     */
    private Map<String, Integer> sentryEvents = defaultSentryEvents;

    /**
     * JSON received by updateConfig while prefs was still null; restoreFromPrefs replays it once
     * init has opened the preferences.
     */
    private JSONObject pendingConfig = null;

    private SharedPreferences prefs;

    private volatile boolean isDebug = false;

    /**
     * Passing true changes the static defaults, which affects instances created later, and copies
     * them into this instance's enabled, sentry and sampling fields; intervals and sizes are left
     * alone. Passing false only clears the flag and leaves defaults and current values as they
     * are.
     */
    public void setDebug(boolean debug) {
        if (debug) {
            isDebug = true;
            defaultEnabled = true;
            defaultSentryEnabled = true;
            defaultSentryColdstartSamplingRate = 10000;
            defaultNetworkColdstartSamplingRate = 10000;
            // A null map makes isSentryEventEnabled return false for every name.
            defaultSentryEvents = null;

            enabled = defaultEnabled;
            sentryEnabled = defaultSentryEnabled;
            sentryColdstartSamplingRate = defaultSentryColdstartSamplingRate;
            networkColdstartSamplingRate = defaultNetworkColdstartSamplingRate;
            sentryEvents = defaultSentryEvents;
        } else {
            isDebug = false;
        }
    }

    public void init(Context context, String prefName) {
        // The context is run through the plugin wrapper first; if that yields null, init returns
        // with prefs still null, so later updateConfig calls only update memory and keep
        // pendingConfig.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) return;
        // The file name is prefName followed by "@applog_monitor_config", e.g. "main" gives
        // "main@applog_monitor_config".
        prefs = context.getSharedPreferences(prefName + "@applog_monitor_config", Context.MODE_PRIVATE);
        restoreFromPrefs();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxRequestBodySize() {
        return maxRequestBodySize;
    }

    public int getMaxRequestCount() {
        return maxRequestCount;
    }

    public boolean isErrorReportEnable() {
        return errorReportEnable;
    }

    public boolean isLatencyReportEnable() {
        return latencyReportEnable;
    }

    public long getReportIntervalMs() {
        return reportIntervalMs;
    }

    public long getColdstartReportDelayMs() {
        return coldstartReportDelayMs;
    }

    public int getDataKeepAliveDays() {
        return dataKeepAliveDays;
    }

    public boolean isSentryEnabled() {
        return sentryEnabled;
    }

    public int getSentryColdstartSamplingRate() {
        return sentryColdstartSamplingRate;
    }

    public int getNetworkColdstartSamplingRate() {
        return networkColdstartSamplingRate;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public Map<String, Integer> getSentryEvents() {
        return sentryEvents;
    }

    /**
     * Only the presence of the name counts; the sampling rate stored for it is not consulted here.
     */
    public boolean isSentryEventEnabled(String eventName) {
        return sentryEvents != null && sentryEvents.containsKey(eventName);
    }

    /**
     * Flags arrive as integers and only 1 means true, so 0 or 2 both give false. Every key except
     * ENABLED_KEY changes its field only when present, and a null config leaves everything
     * untouched.
     */
    public void updateConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        SharedPreferences.Editor editor = null;
        if (prefs != null) {
            editor = prefs.edit();
        } else {
            // Without open preferences the whole object is remembered, replacing any earlier
            // pending one, while the in-memory fields below are still updated.
            pendingConfig = config;
        }

        // Unlike the other keys, this one is read even when absent, so an update without it resets
        // enabled to defaultEnabled.
        int enabledOpt = config.optInt(ENABLED_KEY, defaultEnabled ? 1 : 0);
        enabled = enabledOpt == 1;
        if (editor != null) {
            editor.putBoolean(ENABLED_KEY, enabled);
        }
        if (config.has(MAX_REQUEST_BODY_SIZE_KB_KEY)) {
            maxRequestBodySize = config.optInt(MAX_REQUEST_BODY_SIZE_KB_KEY, defaultMaxRequestBodySizeKb) * 1024;
            if (editor != null) {
                // Saves the byte value under the key named for kilobytes, e.g. 512 in the JSON is
                // saved as 524288; restoreFromPrefs reads it back as bytes without multiplying
                // again, so the two agree.
                editor.putInt(MAX_REQUEST_BODY_SIZE_KB_KEY, maxRequestBodySize);
            }
        }
        if (config.has(MAX_REQUEST_COUNT_KEY)) {
            maxRequestCount = config.optInt(MAX_REQUEST_COUNT_KEY, defaultMaxRequestCount);
            if (editor != null) {
                editor.putInt(MAX_REQUEST_COUNT_KEY, maxRequestCount);
            }
        }
        if (config.has(ERROR_REPORT_ENABLE_KEY)) {
            errorReportEnable = config.optInt(ERROR_REPORT_ENABLE_KEY, defaultErrorReportEnable ? 1 : 0) == 1;
            if (editor != null) {
                editor.putBoolean(ERROR_REPORT_ENABLE_KEY, errorReportEnable);
            }
        }
        if (config.has(LATENCY_REPORT_ENABLE_KEY)) {
            latencyReportEnable = config.optInt(LATENCY_REPORT_ENABLE_KEY, defaultLatencyReportEnable ? 1 : 0) == 1;
            if (editor != null) {
                editor.putBoolean(LATENCY_REPORT_ENABLE_KEY, latencyReportEnable);
            }
        }
        if (config.has(REPORT_INTERVAL_MS_KEY)) {
            reportIntervalMs = config.optLong(REPORT_INTERVAL_MS_KEY, defaultReportIntervalMs);
            if (editor != null) {
                editor.putLong(REPORT_INTERVAL_MS_KEY, reportIntervalMs);
            }
        }
        if (config.has(COLDSTART_REPORT_DELAY_MS_KEY)) {
            coldstartReportDelayMs = config.optLong(COLDSTART_REPORT_DELAY_MS_KEY, defaultColdstartReportDelayMs);
            if (editor != null) {
                editor.putLong(COLDSTART_REPORT_DELAY_MS_KEY, coldstartReportDelayMs);
            }
        }
        if (config.has(DATA_KEEP_ALIVE_DAYS_KEY)) {
            dataKeepAliveDays = config.optInt(DATA_KEEP_ALIVE_DAYS_KEY, defaultDataKeepAliveDays);
            if (editor != null) {
                editor.putInt(DATA_KEEP_ALIVE_DAYS_KEY, dataKeepAliveDays);
            }
        }
        if (config.has(SENTRY_ENABLED_KEY)) {
            sentryEnabled = config.optInt(SENTRY_ENABLED_KEY, defaultSentryEnabled ? 1 : 0) == 1;
            if (editor != null) {
                editor.putBoolean(SENTRY_ENABLED_KEY, sentryEnabled);
            }
        }
        if (config.has(SENTRY_COLDSTART_SAMPLING_RATE_KEY)) {
            sentryColdstartSamplingRate = config.optInt(SENTRY_COLDSTART_SAMPLING_RATE_KEY, defaultSentryColdstartSamplingRate);
            if (editor != null) {
                editor.putInt(SENTRY_COLDSTART_SAMPLING_RATE_KEY, sentryColdstartSamplingRate);
            }
        }
        if (config.has(NETWORK_COLDSTART_SAMPLING_RATE_KEY)) {
            networkColdstartSamplingRate = config.optInt(NETWORK_COLDSTART_SAMPLING_RATE_KEY, defaultNetworkColdstartSamplingRate);
            if (editor != null) {
                editor.putInt(NETWORK_COLDSTART_SAMPLING_RATE_KEY, networkColdstartSamplingRate);
            }
        }
        if (config.has(SENTRY_EVENTS_KEY)) {
            JSONObject sentryEventsJson = config.optJSONObject(SENTRY_EVENTS_KEY);
            parseSentryEvents(sentryEventsJson);
            if (editor != null) {
                editor.putString(SENTRY_EVENTS_KEY, sentryEventsJson.toString());
            }
        }
        if (editor != null) {
            // apply writes to storage asynchronously; the fields above already hold the new values
            // when this returns.
            editor.apply();
        }
        // Reapplying debug here keeps a received config from switching off monitoring, sentry or
        // sampling while debug mode is on.
        if (isDebug) {
            setDebug(true);
        }
    }

    /**
     * Reached only from init, after prefs has been assigned.
     */
    private void restoreFromPrefs() {
        // A config that arrived before init takes precedence: it is applied and saved through
        // updateConfig, and the previously saved values are not read.
        if (pendingConfig != null && prefs != null) {
            updateConfig(pendingConfig);
            return;
        }
        // The enabled key marks that a config has been saved, because updateConfig writes it on
        // every call made while preferences are open.
        if (!prefs.contains(ENABLED_KEY)) {
            enabled = defaultEnabled;
            maxRequestBodySize = defaultMaxRequestBodySizeKb * 1024;
            maxRequestCount = defaultMaxRequestCount;
            errorReportEnable = defaultErrorReportEnable;
            latencyReportEnable = defaultLatencyReportEnable;
            reportIntervalMs = defaultReportIntervalMs;
            coldstartReportDelayMs = defaultColdstartReportDelayMs;
            dataKeepAliveDays = defaultDataKeepAliveDays;
            sentryEnabled = defaultSentryEnabled;
            sentryColdstartSamplingRate = defaultSentryColdstartSamplingRate;
            networkColdstartSamplingRate = defaultNetworkColdstartSamplingRate;
            sentryEvents = defaultSentryEvents;
        } else {
            enabled = prefs.getBoolean(ENABLED_KEY, defaultEnabled);
            // The fallback is in bytes here, matching the byte value that updateConfig saves.
            maxRequestBodySize = prefs.getInt(MAX_REQUEST_BODY_SIZE_KB_KEY, defaultMaxRequestBodySizeKb * 1024);
            maxRequestCount = prefs.getInt(MAX_REQUEST_COUNT_KEY, defaultMaxRequestCount);
            errorReportEnable = prefs.getBoolean(ERROR_REPORT_ENABLE_KEY, defaultErrorReportEnable);
            latencyReportEnable = prefs.getBoolean(LATENCY_REPORT_ENABLE_KEY, defaultLatencyReportEnable);
            reportIntervalMs = prefs.getLong(REPORT_INTERVAL_MS_KEY, defaultReportIntervalMs);
            coldstartReportDelayMs = prefs.getLong(COLDSTART_REPORT_DELAY_MS_KEY, defaultColdstartReportDelayMs);
            dataKeepAliveDays = prefs.getInt(DATA_KEEP_ALIVE_DAYS_KEY, defaultDataKeepAliveDays);
            sentryEnabled = prefs.getBoolean(SENTRY_ENABLED_KEY, defaultSentryEnabled);
            sentryColdstartSamplingRate = prefs.getInt(SENTRY_COLDSTART_SAMPLING_RATE_KEY, defaultSentryColdstartSamplingRate);
            networkColdstartSamplingRate = prefs.getInt(NETWORK_COLDSTART_SAMPLING_RATE_KEY, defaultNetworkColdstartSamplingRate);
            String sentryEventMapStr = prefs.getString(SENTRY_EVENTS_KEY, null);
            // An empty or unparsable saved string is skipped, leaving sentryEvents as it was.
            if (!TextUtils.isEmpty(sentryEventMapStr)) {
                try {
                    JSONObject sentryEventsJson = new JSONObject(sentryEventMapStr);
                    parseSentryEvents(sentryEventsJson);
                } catch (Throwable ignored) {
                    // nop
                }
            }
        }
        if (isDebug) {
            setDebug(true);
        }
    }

    /**
     * Refills the sentry event map in place, creating it if null; a null argument changes nothing.
     * A name is kept only with a rate from 1 to MAX_SAMPLING_RATE, and non-integer values read as
     * 0, so {"a":5000,"b":0,"c":20000} keeps only "a" mapped to 5000.
     */
    private void parseSentryEvents(JSONObject sentryEventsJson) {
        if (sentryEventsJson == null) {
            return;
        }
        if (sentryEvents == null) {
            sentryEvents = new HashMap<>();
        }
        sentryEvents.clear();
        Iterator<String> keys = sentryEventsJson.keys();
        while (keys.hasNext()) {
            String eventName = keys.next();
            eventName = (String) ZeusTransformUtils.preCheckCast(eventName, String.class, "com.bytedance.minigame.transfer.plugin");
            int samplingRate = sentryEventsJson.optInt(eventName, 0);
            if (samplingRate > 0 && samplingRate <= MAX_SAMPLING_RATE) {
                sentryEvents.put(eventName, samplingRate);
            }
        }
    }
}
