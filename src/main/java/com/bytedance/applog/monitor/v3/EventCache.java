/*
 * Contract for a string-keyed event cache, with an init step taking a context, thread and name,
 * plus put, append-to-JSON, size-bounded poll and clear operations.
 */
package com.bytedance.applog.monitor.v3;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.Map;

import org.json.JSONArray;

public interface EventCache<T> {
    void init(Context context, HandlerThread thread, String name);
    void appendEvents(Map<String, T> stash, JSONArray bodyArray);
    void putEvents(Map<String, T> stash);
    void clearCache();
    Pair<Map<String, T>, Long> pollEvents(long targetSize);
}
