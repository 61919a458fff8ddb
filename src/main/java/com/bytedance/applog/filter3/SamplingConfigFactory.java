/*
 * Turns the sampling JSON into a SamplingManager and persists the raw JSON text in private
 * SharedPreferences keyed by device id. restore reads that text back at start-up. build runs when
 * a new config arrives and decides whether it replaces the current manager. Both hand the JSON to
 * parse, which uses only opt lookups, so missing or mistyped fields become defaults rather than
 * errors.
 */
package com.bytedance.applog.filter3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a SamplingManager from the sampling config that log settings send, and keeps the config
 * per device id so that the next start samples the same way before settings arrive. The config:
 * {"version", "capability", "config_ids", "log_data", "event_sampling": [{"sample_rate", "type",
 * "whitelist": [ids], "events": {name: [[values]]}, "params": {name: [{param: value}]}}]}.
 */
public final class SamplingConfigFactory {
    /**
     * One preferences file serves all device ids; each did is a key holding that device's last
     * accepted config text.
     */
    private static final String PREFS = "applog_sampling";

    private SamplingConfigFactory() {
    }

    public static SamplingManager restore(Context context, String did) {
        // With nothing stored, an empty JSON object is parsed, which gives a manager with version
        // 0 and no rules.
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(did, null);
        try {
            return parse(stored == null ? new JSONObject() : new JSONObject(stored));
        } catch (Exception e) {
            // Stored text that is not valid JSON falls back to a new SamplingManager instead of
            // throwing to the caller.
            return new SamplingManager();
        }
    }

    /** A manager for the config, which is also stored for did; with an older config of the same
     * version or newer, the old manager stays. */
    public static SamplingManager build(Context context, String did, JSONObject config, SamplingManager old) {
        int version = config.optInt(SamplingManager.VERSION_KEY);
        // Only a strictly higher old version keeps old; an equal version is replaced and stored
        // again. Old 3 with new 3 gives a new manager, while old 4 with new 3 returns old and
        // writes nothing.
        if (old != null && old.getConfigVersion() > version) {
            return old;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes asynchronously, and the manager is built from the in-memory config whenever
        // the write lands.
        prefs.edit().putString(did, config.toString()).apply();
        return parse(config);
    }

    private static SamplingManager parse(JSONObject config) {
        SamplingManager manager = new SamplingManager();
        // Absent numbers become 0, and absent arrays reach the setters as null.
        manager.setConfigVersion(config.optInt(SamplingManager.VERSION_KEY));
        manager.setCapabilityLevel(config.optInt(SamplingManager.CAPABILITY_KEY));
        manager.setConfigIds(config.optJSONArray(SamplingManager.CONFIG_IDS_KEY));
        manager.setLogData(config.optJSONArray(SamplingManager.LOG_DATA_KEY));
        JSONArray rules = config.optJSONArray(SamplingManager.EVENT_SAMPLING_KEY);
        // The null check in the loop condition makes a missing event_sampling array mean no rules;
        // entries that are not objects are skipped.
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule == null) {
                continue;
            }
            Set<String> whitelist = new HashSet<>();
            JSONArray ids = rule.optJSONArray("whitelist");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                // optString turns a numeric id into its text, so 123 and "123" give the same
                // whitelist entry.
                whitelist.add(ids.optString(j));
            }
            Map<String, List<Set<String>>> events = new HashMap<>();
            JSONObject eventJson = rule.optJSONObject("events");
            // Builds a map from event name to a list of value groups, one set per inner array, so
            // {"click": [["a","b"],["c"]]} gives click → [{a,b},{c}]. A group that is not an array
            // still adds an empty set.
            for (Iterator<String> names = eventJson == null ? null : eventJson.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                List<Set<String>> groups = new ArrayList<>();
                JSONArray groupJson = eventJson.optJSONArray(name);
                for (int j = 0; groupJson != null && j < groupJson.length(); j++) {
                    Set<String> group = new HashSet<>();
                    JSONArray values = groupJson.optJSONArray(j);
                    for (int k = 0; values != null && k < values.length(); k++) {
                        group.add(values.optString(k));
                    }
                    groups.add(group);
                }
                events.put(name, groups);
            }
            // Builds a map from param name to a list of maps, copying each object's keys with opt
            // so values keep their JSON types; an item that is not an object adds an empty map.
            Map<String, List<Map<String, Object>>> params = new HashMap<>();
            JSONObject paramJson = rule.optJSONObject("params");
            for (Iterator<String> names = paramJson == null ? null : paramJson.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                List<Map<String, Object>> list = new ArrayList<>();
                JSONArray items = paramJson.optJSONArray(name);
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    Map<String, Object> values = new HashMap<>();
                    for (Iterator<String> keys = item == null ? null : item.keys(); keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, item.opt(key));
                    }
                    list.add(values);
                }
                params.put(name, list);
            }
            // A missing sample_rate becomes 0 and a missing type falls back to TYPE_RANDOM; rules
            // are added in array order.
            manager.addRule(rule.optInt("sample_rate"), rule.optInt("type", SamplingManager.TYPE_RANDOM),
                    whitelist, events, params);
        }
        return manager;
    }
}
