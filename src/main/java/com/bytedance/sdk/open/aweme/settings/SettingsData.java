/*
 * Immutable snapshot that replaces a null id, extra or settings with an empty value, so no getter
 * returns null. fromJson and toJson use the same keys, and SettingsLoader round-trips through
 * them.
 */
package com.bytedance.sdk.open.aweme.settings;

import org.json.JSONObject;

/**
 * One snapshot of the open SDK's settings: the values, their version and id, extra data and the
 * time it was fetched.
 */
public class SettingsData {
    private final long version;
    private final String id;
    private final JSONObject extra;
    private final JSONObject settings;
    private final long time;

    public SettingsData(long version, String id, JSONObject extra, JSONObject settings, long time) {
        this.version = version;
        this.id = id == null ? "" : id;
        this.extra = extra == null ? new JSONObject() : extra;
        this.settings = settings == null ? new JSONObject() : settings;
        this.time = time;
    }

    public static SettingsData fromJson(JSONObject json, long time) {
        // Missing fields read as 0, an empty id or empty objects: {"version":3} gives version 3
        // with an empty id, extra and settings. time comes from the argument, not from json.
        return new SettingsData(json.optLong("version"), json.optString("id"),
                json.optJSONObject("extra"), json.optJSONObject("settings"), time);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version).put("id", id).put("extra", extra).put("settings", settings).put("time", time);
        } catch (Exception ignored) {
        }
        return json;
    }

    public long getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public long getTime() {
        return time;
    }
}
