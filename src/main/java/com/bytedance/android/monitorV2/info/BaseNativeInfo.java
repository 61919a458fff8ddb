/*
 * Adds an event type to BaseInfo; toJson first builds the subclass-filled object, then writes
 * eventType under "event_type".
 */
package com.bytedance.android.monitorV2.info;

import com.bytedance.android.monitorV2.payload.JsonUtils;

import org.json.JSONObject;

public abstract class BaseNativeInfo extends BaseInfo {
    public String eventType = null;

    public BaseNativeInfo(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        // Runs after fillJson, so this is the last value put under "event_type".
        JsonUtils.safePut(jsonObject, "event_type", this.eventType);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "BaseNativeInfo{" + "eventType='" + eventType + '\''
                + '}';
    }
}
