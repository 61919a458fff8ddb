package com.bytedance.android.monitorV2.info;

import org.json.JSONObject;

/**
 * toJson creates an empty JSONObject and passes it to the subclass's fillJson, so subclasses only
 * add fields.
 */
public abstract class BaseInfo implements JsonInfo {

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Fills the object in place, and the object passed here is never null.
        fillJson(jsonObject);
        return jsonObject;
    }

    /**
     * 将数据填充进json中
     *
     * @param jsonObject require not null
     */
    public abstract void fillJson(JSONObject jsonObject);
}
