/*
 * Mutable event record with public fields, filled through Builder and handed to
 * HybridMultiMonitor. Builder only sets the name, bid, URL, category, metric and sample level. The
 * extra, timing and base payloads and virtualAid stay null unless assigned directly, and extras
 * and params start empty.
 */
package com.bytedance.android.monitorV2.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A custom hybrid monitor event: its name, bid, URL, sample level and the category, metric,
 * extra and timing payloads, built with {@link Builder}.
 */
public class CustomEvent {
    public String eventName;
    public String bid;
    public String url;
    public String virtualAid;
    /** The custom sample level (0-8) the bid's customP switches decide on. */
    public int canSample;
    public JSONObject clientCategory;
    public JSONObject clientMetric;
    public JSONObject clientExtra;
    public JSONObject clientTiming;
    public JSONObject nativeBase;
    public JSONObject containerBase;
    public JSONObject jsBase;
    private final Map<String, Object> extras = new HashMap<>();
    private final Map<String, Object> params = new HashMap<>();

    /**
     * Returns the live map, not a copy, so callers' changes land in the event.
     */
    public Map<String, Object> extras() {
        return extras;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Map<String, Object> params() {
        return params;
    }

    @Override
    public String toString() {
        // Names only the name, bid, URL and sample level; the payloads are left out of the text.
        return "CustomEvent{eventName='" + eventName + "', bid='" + bid + "', url='" + url + "', canSample=" + canSample + '}';
    }

    /**
     * Wraps one event from the start: build returns that same object each time, so setters called
     * after build still change the built event.
     */
    public static class Builder {
        private final CustomEvent event = new CustomEvent();

        public Builder(String eventName) {
            event.eventName = eventName;
        }

        public Builder setBid(String bid) {
            event.bid = bid;
            return this;
        }

        public Builder setUrl(String url) {
            event.url = url;
            return this;
        }

        public Builder setCategory(JSONObject category) {
            event.clientCategory = category;
            return this;
        }

        public Builder setMetric(JSONObject metric) {
            event.clientMetric = metric;
            return this;
        }

        /**
         * Stored as given; nothing here checks the 0-8 range.
         */
        public Builder setSample(int level) {
            event.canSample = level;
            return this;
        }

        public CustomEvent build() {
            return event;
        }
    }
}
