/*
 * Plain mutable holder for the forward settings, filled from JSON by fromJson and read through
 * getters. Its field defaults match fromJson's fallbacks, so a config made with new and one parsed
 * from an empty object are equal field by field.
 */
package com.bytedance.applog.forward;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The log settings' forward section: which events go on to the forward report host and path,
 * at what interval, and whether forwarding is open.
 */
public class ForwardConfig {
    private int version;
    private long interval = ForwardConfigStore.DEFAULT_INTERVAL;
    private Set<String> events = new HashSet<>();
    private String host = "";
    private String path = "";
    private int open;

    /**
     * Every key has a fallback, so an empty object yields the defaults; json itself must not be
     * null.
     */
    public static ForwardConfig fromJson(JSONObject json) {
        ForwardConfig config = new ForwardConfig();
        config.version = json.optInt(ForwardConfigStore.VERSION_KEY, 0);
        config.interval = json.optLong(ForwardConfigStore.INTERVAL_KEY, ForwardConfigStore.DEFAULT_INTERVAL);
        JSONArray names = json.optJSONArray(ForwardConfigStore.EVENTS_KEY);
        // A missing or non-array events value means no events, and numeric entries are kept as
        // their text.
        for (int i = 0; names != null && i < names.length(); i++) {
            config.events.add(names.optString(i));
        }
        config.host = json.optString(ForwardConfigStore.HOST_KEY, "");
        config.path = json.optString(ForwardConfigStore.PATH_KEY, "");
        // open stays a raw int, 0 when absent.
        config.open = json.optInt(ForwardConfigStore.OPEN_KEY, 0);
        return config;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public Set<String> getEvents() {
        // Returns the live set, so a caller that adds to it changes this config.
        return events;
    }

    public void setEvents(Set<String> events) {
        // Stores the given set itself; a null here is what later getEvents calls return.
        this.events = events;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    @Override
    public String toString() {
        // Host and path are quoted so empty values show up in log output.
        return "ForwardConfig{version=" + version + ", interval=" + interval + ", events=" + events + ", host='" + host
                + "', path='" + path + "', open=" + open + '}';
    }
}
