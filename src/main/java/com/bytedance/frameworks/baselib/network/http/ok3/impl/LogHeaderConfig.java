/*
 * Process-wide singleton holding header names read from the log_header_rm_list array of a JSON
 * config and returned as a live list.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogHeaderConfig {

    private static volatile LogHeaderConfig sInstance;
    private final List<String> mHeaderRemoveList;

    private LogHeaderConfig() {
        mHeaderRemoveList = new CopyOnWriteArrayList<>();
    }

    /**
     * Double-checked locking on the volatile field ensures that only one instance is ever built,
     * even under concurrent first calls.
     */
    public static LogHeaderConfig getInstance() {
        if (sInstance == null) {
            synchronized (LogHeaderConfig.class) {
                if (sInstance == null) {
                    sInstance = new LogHeaderConfig();
                }
            }
        }
        return sInstance;
    }

    public void putHeaderRemoveList(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }
        JSONArray names = jsonObj.optJSONArray("log_header_rm_list");
        // Clearing first replaces the list rather than merging into it; a missing key leaves it
        // empty, while a null jsonObj keeps the old list.
        mHeaderRemoveList.clear();
        for (int i = 0; names != null && i < names.length(); i++) {
            mHeaderRemoveList.add(names.optString(i));
        }
    }

    /**
     * Returns the live CopyOnWriteArrayList, so readers see later updates.
     */
    public List<String> getHeaderRemoveList() {
        return mHeaderRemoveList;
    }
}
