/*
 * Decides which priority level an event belongs to, from its name and its JSON params string.
 * findPriority checks eventPriorities first and then scans priorityMap. In the scan, a rule
 * matches when all keys of one of its key sets are present in the params, or when every pair of
 * one of its key/value maps equals the params' value. setPriorityMap must be used to install the
 * map, because it also rebuilds the eventNames index that findPriority consults before doing any
 * parsing. isValid and isDifferentFrom let callers reject a malformed rule set or detect an
 * update.
 */
package com.bytedance.applog.priority;

import android.text.TextUtils;

import com.bytedance.applog.log.DefaultLogger;
import com.bytedance.applog.util.JsonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPriorityRules {

    public static final int NO_PRIORITY = -1;
    public static final int DEFAULT_PRIORITY = 0;

    private JSONArray rawData;

    /**
     * version must stay non-negative and limit positive, or isValid rejects the whole rule set.
     */
    int version = 0;
    int limit = 5;
    int fallbackPriority = NO_PRIORITY;

    /**
     * Keyed by priority level; the NO_PRIORITY entry holds no matching rules, but its status must
     * be positive for isValid.
     */
    private Map<Integer, PriorityRule> priorityMap;
    /**
     * Direct event-name to priority overrides, consulted before any params parsing; a null value
     * yields NO_PRIORITY.
     */
    Map<String, Integer> eventPriorities;
    /**
     * Union of event names across all rules except the NO_PRIORITY entry, rebuilt only by
     * setPriorityMap, so later edits to the map are not reflected here.
     */
    private final Set<String> eventNames = new HashSet<>();

    boolean changed = false;

    EventPriorityRules() {
    }

    public void setRawData(JSONArray rawData) {
        this.rawData = rawData;
    }

    public JSONArray getRawData() {
        return rawData;
    }

    public int getVersion() {
        return version;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * A rule set is usable only with a non-empty map containing an enabled NO_PRIORITY entry; with
     * the defaults (version 0, limit 5), only the map decides.
     */
    public boolean isValid() {
        if (version < 0 || limit <= 0) {
            return false;
        }

        if (priorityMap == null || priorityMap.isEmpty()) {
            return false;
        }

        if (!priorityMap.containsKey(NO_PRIORITY)) {
            return false;
        }

        PriorityRule noPriority = priorityMap.get(NO_PRIORITY);
        return noPriority != null && noPriority.status > 0;
    }

    /**
     * Returns the first matching priority in the map's iteration order, so when an event matches
     * several levels, the map implementation supplied decides which one wins.
     */
    public int findPriority(String event, String params) {
        if (!isKnownEvent(event)) {
            return NO_PRIORITY;
        }

        if (eventPriorities != null && eventPriorities.containsKey(event)) {
            Integer priority = eventPriorities.get(event);
            return priority != null ? priority : NO_PRIORITY;
        }

        // Events known only through overrides never reach this point; params are parsed only for
        // events present in eventNames.
        if (TextUtils.isEmpty(params) || priorityMap == null || priorityMap.isEmpty()) {
            return NO_PRIORITY;
        }

        JSONObject paramsObj;
        try {
            paramsObj = new JSONObject(params);
        } catch (JSONException e) {
            DefaultLogger.newLogger().error("Cannot parse event params", e);
            return NO_PRIORITY;
        }

        for (Map.Entry<Integer, PriorityRule> entry : priorityMap.entrySet()) {
            int priority = entry.getKey();
            if (NO_PRIORITY == priority) {
                continue;
            }

            PriorityRule rule = entry.getValue();
            if (rule == null) {
                continue;
            }

            // Key-presence match: with condition {"page","tab"}, params {"page":1,"tab":2,"x":3}
            // match, while {"page":1} does not; empty sets never match.
            if (rule.eventRules != null && !rule.eventRules.isEmpty()) {
                if (rule.eventRules.containsKey(event)) {
                    List<Set<String>> eventConditions = rule.eventRules.get(event);
                    if (eventConditions != null && !eventConditions.isEmpty()) {
                        for (Set<String> condition : eventConditions) {
                            if (condition != null
                                    && !condition.isEmpty()
                                    && JsonUtils.hasAllKeys(paramsObj, condition)) {
                                return priority;
                            }
                        }
                    }
                }
            }

            if (rule.paramRules != null && !rule.paramRules.isEmpty()) {
                if (rule.paramRules.containsKey(event)) {
                    List<Map<String, Object>> eventParamConditions = rule.paramRules.get(event);
                    if (eventParamConditions != null && !eventParamConditions.isEmpty()) {
                        for (Map<String, Object> paramConditions : eventParamConditions) {
                            if (paramConditions == null || paramConditions.isEmpty()) {
                                continue;
                            }
                            Set<String> ks = paramConditions.keySet();
                            if (!JsonUtils.hasAllKeys(paramsObj, ks)) {
                                continue;
                            }
                            boolean matches = true;
                            // Value match uses equals against the parsed JSON value, so the Java
                            // types must also agree; condition {"page":"home"} matches params
                            // {"page":"home"} but not {"page":"Home"}, and an empty key or null
                            // value rejects the whole map.
                            for (Map.Entry<String, Object> conditionEntry : paramConditions.entrySet()) {
                                String key = conditionEntry.getKey();
                                Object v = conditionEntry.getValue();
                                if (TextUtils.isEmpty(key) || v == null || !v.equals(paramsObj.opt(key))) {
                                    matches = false;
                                    break;
                                }
                            }
                            if (matches) {
                                return priority;
                            }
                        }
                    }
                }
            }
        }

        return NO_PRIORITY;
    }

    public PriorityRule getPriorityItem(int priority) {
        return priorityMap != null ? priorityMap.get(priority) : null;
    }

    /**
     * Stores the caller's map itself rather than a copy, then re-indexes its event names; a null
     * map leaves the index empty, so every event becomes unknown unless it is in eventPriorities.
     */
    public void setPriorityMap(Map<Integer, PriorityRule> priorityMap) {
        this.priorityMap = priorityMap;
        eventNames.clear();
        if (this.priorityMap == null) {
            return;
        }

        for (Map.Entry<Integer, PriorityRule> entry : this.priorityMap.entrySet()) {
            int priority = entry.getKey();
            if (NO_PRIORITY == priority) {
                continue;
            }

            PriorityRule rule = entry.getValue();
            if (rule == null) {
                continue;
            }

            if (rule.eventRules != null && !rule.eventRules.isEmpty()) {
                eventNames.addAll(rule.eventRules.keySet());
            }

            if (rule.paramRules != null && !rule.paramRules.isEmpty()) {
                eventNames.addAll(rule.paramRules.keySet());
            }
        }
    }

    public Map<Integer, PriorityRule> getPriorityMap() {
        return priorityMap;
    }

    /**
     * Empty or null names are never known; this check lets findPriority return early without
     * parsing params.
     */
    private boolean isKnownEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        if (eventPriorities != null && eventPriorities.containsKey(event)) {
            return true;
        }
        return eventNames.contains(event);
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Compares only the limit, the set of priority keys and each rule's timestamp; rule contents,
     * version and eventPriorities are ignored. A null map on either side counts as different, even
     * when both are null.
     */
    public boolean isDifferentFrom(EventPriorityRules other) {
        if (other == null) {
            return true;
        }

        if (other.limit != limit) {
            return true;
        }

        Map<Integer, PriorityRule> priorityMap = getPriorityMap();
        Map<Integer, PriorityRule> otherPriorityMap = other.getPriorityMap();
        if (priorityMap == null || otherPriorityMap == null) {
            return true;
        }
        if (priorityMap.size() != otherPriorityMap.size()) {
            return true;
        }
        for (Map.Entry<Integer, PriorityRule> entry : priorityMap.entrySet()) {
            Integer priority = entry.getKey();
            PriorityRule rule = entry.getValue();
            if (priority == null || rule == null) {
                return true;
            }
            if (!otherPriorityMap.containsKey(priority)) {
                return true;
            }
            PriorityRule otherRule = otherPriorityMap.get(priority);
            if (otherRule == null) {
                return true;
            }
            // A rule's timestamp serves as its change marker, so equal timestamps mean the rule is
            // treated as unchanged.
            if (rule.getTimestamp() != otherRule.getTimestamp()) {
                return true;
            }
        }
        return false;
    }
}
