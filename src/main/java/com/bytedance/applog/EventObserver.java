/*
 * Callback interface for what an app log records: each event with its session data and params
 * text, plus key-value pairs through two separate methods.
 */
package com.bytedance.applog;

/**
 * Told of the events an app log records, by the key it is registered under.
 */
public interface EventObserver {
    void onEvent(String category, String name, String sessionId, long timestamp, long ssid, String params);

    void onKeyValue(String key, String value);

    void onKeyValueAlt(String key, String value);
}
