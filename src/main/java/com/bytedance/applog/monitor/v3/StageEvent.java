/*
 * Represents one stage event tied to a monitor id, with an optional priority name, group id, event
 * name, local time and type. An event can be read from JSON, filled in from another event with the
 * same id, and written back to JSON. An unset value is a null or empty string, a negative group, a
 * non-positive time or a null type, and toJson leaves out all such optional fields.
 */
package com.bytedance.applog.monitor.v3;

import android.text.TextUtils;

import org.json.JSONObject;

public class StageEvent {

    public String priorityName;
    /**
     * -1 means no group. merge and toJson treat any negative value as unset.
     */
    public int groupId = -1;
    public String eventName;
    /**
     * This is the only field fixed at construction, and merge acts only when two events share it.
     */
    public final String monitorId;
    public long localTimeMs;
    public StageEventType type;

    public StageEvent(String priorityName, int groupId, String eventName, String monitorId, long localTimeMs, StageEventType type) {
        this.priorityName = priorityName;
        this.groupId = groupId;
        this.eventName = eventName;
        this.monitorId = monitorId;
        this.localTimeMs = localTimeMs;
        this.type = type;
    }

    /**
     * Used for events without a priority or group, which get a null priority name and group -1.
     */
    public StageEvent(String eventName, String monitorId, long localTimeMs, StageEventType type) {
        this(null, -1, eventName, monitorId, localTimeMs, type);
    }

    /**
     * optString returns an empty string for a missing key, so a priority name read from JSON is ""
     * rather than null; merge and toJson treat both as absent. A missing group_id gives -1, a
     * missing local_time_ms gives 0, and the type text is handed to StageEventType.parse.
     */
    public StageEvent(JSONObject json) {
        this(
                json.optString("priority_name"),
                json.optInt("group_id", -1),
                json.optString("event_name"),
                json.optString("monitor_id"),
                json.optLong("local_time_ms"),
                StageEventType.parse(json.optString("type")));
    }

    /**
     * Fills only this event's unset fields from other and never overwrites a set value. For
     * example, {group -1, time 0} merged with {group 3, time 500} becomes {group 3, time 500},
     * while an existing group 2 would stay 2.
     */
    public void merge(StageEvent other) {
        if (!TextUtils.equals(monitorId, other.monitorId)) {
            return;
        }
        if (TextUtils.isEmpty(priorityName) && !TextUtils.isEmpty(other.priorityName)) {
            priorityName = other.priorityName;
        }
        if (groupId < 0 && other.groupId >= 0) {
            groupId = other.groupId;
        }
        if (TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(other.eventName)) {
            eventName = other.eventName;
        }
        if (localTimeMs <= 0 && other.localTimeMs > 0) {
            localTimeMs = other.localTimeMs;
        }
        if (type == null && other.type != null) {
            type = other.type;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_name", eventName);
            json.put("monitor_id", monitorId);
            if (type != null) {
                // The type is written as its enum constant name, and the JSON constructor reads it
                // back through StageEventType.parse.
                json.put("type", type.name());
            }
            if (localTimeMs > 0) {
                json.put("local_time_ms", localTimeMs);
            }
            String pn = priorityName;
            if (pn != null && !pn.isEmpty()) {
                json.put("priority_name", priorityName);
            }
            if (groupId >= 0) {
                json.put("group_id", groupId);
            }
        } catch (Throwable e) {
        }
        // Any exception thrown while filling the object is swallowed, so the returned object may
        // be only partly filled.
        return json;
    }
}
