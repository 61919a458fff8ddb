/*
 * Decides whether an analytics event passes and prunes its JSON parameters. It uses an event-name
 * set and per-event parameter sets, whose block or allow meaning comes from the subclass hooks
 * containsEvent and matches. filterEvent is the runtime entry: it asks containsEvent first, then
 * asks matches once for each parameter key. fromConfig parses a JSON config and saves it to the
 * sp_filter_name preferences, fromPrefs rebuilds the filter from those preferences, and fromList
 * builds an event-only filter. fromPrefs returns null while those preferences are empty.
 */
package com.ss.android.common.applog.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述事件过滤器，支持黑名单、白名单以及自定义事件参数字段屏蔽
 */
public abstract class EventFilter {

    /**
     * Event names the subclass hooks test against; when null or empty, filterEvent passes every
     * non-empty event untouched.
     */
    protected HashSet<String> eventSet;
    /**
     * Maps an event name to the parameter keys that matches tests. It is null when built by
     * fromList, which turns parameter pruning off.
     */
    protected HashMap<String, HashSet<String>> paramFilters;

    public EventFilter(HashSet<String> eventSet, HashMap<String, HashSet<String>> paramFilters) {
        this.eventSet = eventSet;
        this.paramFilters = paramFilters;
    }

    /**
     * Returns false for an empty event name or when containsEvent flags it, and true otherwise,
     * possibly after removing keys from param in place. Example with a BlockFilter over events {a}
     * and params {c:{x}}: "a" gives false, while "c" with {x:1,y:2} gives true and leaves {y:2}.
     */
    public final boolean filterEvent(String event, JSONObject param) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // An empty event set skips both the event test and parameter pruning, so such a filter
        // keeps every named event with all its parameters.
        if (eventSet != null && eventSet.size() > 0) {
            // For an allow list this is true for names not in the set, so only listed events get
            // past this point.
            if (containsEvent(event)) {
                return false;
            }
            // 若事件无需过滤，则检查参数过滤，删除不符合条件的参数
            if (param != null &&
                    paramFilters != null && paramFilters.size() > 0 &&
                    paramFilters.containsKey(event)) {
                HashSet<String> params = (HashSet<String>) ZeusTransformUtils.preCheckCast(paramFilters.get(event), HashSet.class, "com.bytedance.minigame.transfer.plugin");
                // An event mapped to an empty set is left untouched; fromConfig and fromPrefs
                // never store empty sets anyway.
                if (params != null && params.size() > 0) {
                    // 遍历param：黑名单时删除在params中的参数，白名单时删除不在params中的参数
                    Iterator<String> keys = param.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = (String) ZeusTransformUtils.preCheckCast(keys.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                        if (matches(params, key)) {
                            try {
                                // Removal goes through the keys() iterator, so it prunes param
                                // only when that iterator is backed by the object's own keys; a
                                // failing remove is swallowed and the key stays.
                                keys.remove();
                            } catch (Throwable ignored) {

                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Subclass hook: true means filterEvent must reject the event.
     */
    public abstract boolean containsEvent(String event);

    /**
     * Subclass hook: true means the key must be removed from the event's parameters.
     */
    public abstract boolean matches(HashSet<String> params, String param);

    /**
     * is_block and events name both JSON fields and preference keys, while event_list and params
     * are JSON-only. In the preferences every other key is an event name holding its parameter
     * set, which is how fromPrefs tells them apart.
     */
    private static final String IS_BLOCK_KEY = "is_block";
    private static final String EVENTS_KEY = "events";
    private static final String SP_FILTER_NAME = "sp_filter_name";
    private static final String EVENT_LIST_KEY = "event_list";
    private static final String PARAMS_KEY = "params";

    /**
     * Expects {"event_list":{"is_block":1,"events":[...],"params":{event:[keys]}}}. Blank names
     * are dropped and only non-empty sets are kept. An is_block above 0 gives a BlockFilter;
     * anything else, a missing value included, gives an AllowListFilter. Returns null when
     * event_list is missing or not an object, or on any exception.
     */
    public static final EventFilter fromConfig(Context ctx, JSONObject configObject) {
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        EventFilter logFilter = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(SP_FILTER_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = sp.edit();
            // Clearing and committing first means a config without a usable event_list leaves the
            // preferences empty, so fromPrefs then also returns null instead of restoring an older
            // filter.
            spEditor.clear().commit();
            // 解析配置数据并存储
            if (configObject != null && configObject.has(EVENT_LIST_KEY)) {
                JSONObject eventsObject = configObject.optJSONObject(EVENT_LIST_KEY);
                // Returning here skips the later commit, but the earlier clear is already saved.
                if (eventsObject == null) {
                    return null;
                }
                // 过滤类型存储
                int is_block = eventsObject.optInt(IS_BLOCK_KEY, 0);
                spEditor.putInt(IS_BLOCK_KEY, is_block);

                // 事件列表存储
                HashSet<String> eventSet = new HashSet<>();
                JSONArray events = eventsObject.optJSONArray(EVENTS_KEY);
                if (events != null && events.length() > 0) {
                    String event;
                    for (int i = 0; i < events.length(); i++) {
                        event = events.optString(i);
                        if (!TextUtils.isEmpty(event)) {
                            eventSet.add(event);
                        }
                    }
                }
                // An empty set is not stored; fromPrefs then rebuilds an empty event set, matching
                // what this method returns.
                if (eventSet.size() > 0) {
                    spEditor.putStringSet(EVENTS_KEY, eventSet);
                }

                // 参数列表存储
                HashMap<String, HashSet<String>> paramsMap = new HashMap<>();
                JSONObject paramsObject = eventsObject.optJSONObject(PARAMS_KEY);
                if (paramsObject != null) {
                    String paramsKey;
                    HashSet<String> params;
                    Iterator<String> paramKeys = paramsObject.keys();
                    while (paramKeys.hasNext()) {
                        paramsKey = (String) ZeusTransformUtils.preCheckCast(paramKeys.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                        if (TextUtils.isEmpty(paramsKey)) {
                            continue;
                        }
                        params = new HashSet<>();
                        JSONArray paramsArray = paramsObject.optJSONArray(paramsKey);
                        if (paramsArray != null && paramsArray.length() > 0) {
                            String param;
                            for (int i = 0; i < paramsArray.length(); i++) {
                                param = paramsArray.optString(i);
                                if (!TextUtils.isEmpty(param)) {
                                    params.add(param);
                                }
                            }
                        }
                        if (params.size() > 0) {
                            paramsMap.put(paramsKey, params);
                        }
                    }
                }
                if (paramsMap.size() > 0) {
                    for (Map.Entry<String, HashSet<String>> entry : paramsMap.entrySet()) {
                        entry = (Map.Entry<String, HashSet<String>>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                        // Each event's parameter set is stored under the event name itself, beside
                        // is_block and events.
                        spEditor.putStringSet((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (Set<String>) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                }

                // 提交存储
                spEditor.commit();

                // 构造返回值
                logFilter = is_block > 0 ? new BlockFilter(eventSet, paramsMap) : new AllowListFilter(eventSet, paramsMap);
            }
        } catch (Throwable ignored) {

        }
        // Null on any exception, since logFilter is assigned only after every write.
        return logFilter;
    }

    /**
     * Rebuilds the filter fromConfig last stored. Returns null if the preferences are empty or
     * unreadable, or on any exception. Otherwise it returns a filter even when no events were
     * stored, and that filter passes everything.
     */
    public static final EventFilter fromPrefs(Context ctx) {
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        EventFilter logFilter = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(SP_FILTER_NAME, Context.MODE_PRIVATE);
            HashSet<String> eventSet = new HashSet<>();
            HashMap<String, HashSet<String>> paramsMap = new HashMap<>();
            Map<String, ?> spData = null;
            try {
                // A failing getAll is treated like empty preferences.
                spData = sp.getAll();
            } catch (Throwable ignored) {

            }
            if (spData != null && spData.size() > 0) {
                int is_block = 0;
                Set<String> eventsList;
                HashSet<String> params;
                Set<String> paramsList;
                String key;
                // 遍历读取到的全部数据，事件和参数分别进行存储
                for (Map.Entry<String, ?> entry : spData.entrySet()) {
                    entry = (Map.Entry<String, ?>) ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                    if (entry == null) {
                        continue;
                    }
                    key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
                    if (IS_BLOCK_KEY.equals(key)) {
                        // Read back through getInt rather than the entry value, defaulting to 0,
                        // which selects an allow list.
                        is_block = sp.getInt(IS_BLOCK_KEY, 0);
                    } else if (EVENTS_KEY.equals(key)) {
                        eventsList = null;
                        try {
                            //noinspection unchecked
                            eventsList = (Set<String>) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin");
                        } catch (Throwable t) {
                            // A value that fails the Set cast is skipped, leaving the event set as
                            // collected so far.
                            continue;
                        }
                        if (eventsList != null && eventsList.size() > 0) {
                            eventSet.addAll(eventsList);
                        }
                    } else if (!TextUtils.isEmpty(key)) {
                        params = new HashSet<>();
                        paramsList = null;
                        try {
                            //noinspection unchecked
                            paramsList = (Set<String>) ZeusTransformUtils.preCheckCast(entry.getValue(), Set.class, "com.bytedance.minigame.transfer.plugin");;
                        } catch (Throwable ignored) {

                        }
                        if (paramsList != null && paramsList.size() > 0) {
                            params.addAll(paramsList);
                        }
                        if (params.size() > 0) {
                            paramsMap.put(key, params);
                        }
                    }
                }
                // Map iteration order does not matter, because is_block is applied only here,
                // after every entry has been read.
                logFilter = is_block > 0 ? new BlockFilter(eventSet, paramsMap) : new AllowListFilter(eventSet, paramsMap);
            }
        } catch (Throwable ignored) {

        }
        return logFilter;
    }

    /**
     * 构造黑名单/白名单事件列表
     *
     * @param configList 事件列表。注意，该列表不包括过滤类型
     * @param isBlock    值为true标识为黑名单（blockList），否则为白名单（allowList）
     * @return 返回事件日志过滤器
     */
    public static final EventFilter fromList(List<String> configList, boolean isBlock) {
        configList = (List<String>) ZeusTransformUtils.wrapperContextForParams(configList, List.class, "com.bytedance.minigame.transfer.plugin");
        // Null or empty input, or a list of only blank strings, gives null rather than a filter.
        if (configList == null || configList.isEmpty()) {
            return null;
        }
        HashSet<String> events = new HashSet<>();
        for (String v : configList) {
            v = (String) ZeusTransformUtils.preCheckCast(v, String.class, "com.bytedance.minigame.transfer.plugin");
            if (!TextUtils.isEmpty(v)) {
                events.add(v);
            }
        }
        if (!events.isEmpty()) {
            // Parameter filters are null, so filters from this method only ever accept or reject
            // whole events.
            return isBlock ? new BlockFilter(events, null) : new AllowListFilter(events, null);
        }
        return null;
    }

}
