/*
 * Base for the sampling rules: holds a rate out of 10000 and three optional ways to decide whether
 * an event falls under the rule, and leaves the drop decision to the subclass. Callers first ask
 * matchesEvent or matchesEventParams and only then call shouldSample. An event is accepted when
 * its name is whitelisted or when its parameters meet a key-set or key-value condition listed for
 * that name. compareRate gives subclasses a shared shortcut for rates outside 1..9999.
 */
package com.bytedance.applog.filter3;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class SamplingRule {
    public static final int BUCKET_COUNT = 10000;

    public static final int SAMPLE_NONE = 0;

    /**
     * 命中率基于 10000 制进行计算。
     */
    final int sampleRate;

    /**
     * 事件名白名单，集合中的事件直接命中本规则。
     */
    private final Set<String> whitelist;

    /**
     * 按参数 key 过滤的规则列表。
     * map 的 key 为事件名，value 为 keys 集合列表，当集合中的所有 key 都存在于事件参数中，才算满足过滤条件，
     * 列表中任意一个集合满足即可。
     */
    private final Map<String, List<Set<String>>> eventRules;

    /**
     * 按参数值过滤的规则列表。
     * map 的 key 为事件名，value 为 map 列表，当事件参数包含某个 map 的所有 key 且值全部相等时满足过滤条件。
     */
    private final Map<String, List<Map<String, Object>>> eventParamRules;

    /**
     * A null for any collection disables that kind of matching, because every use checks for null
     * first.
     */
    SamplingRule(int sampleRate, Set<String> whitelist, Map<String, List<Set<String>>> eventRules, Map<String, List<Map<String, Object>>> eventParamRules) {
        Set<String> newSet = (Set<String>) ZeusTransformUtils.wrapperContextForParams(whitelist, Set.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, List<Set<String>>> newMap = (Map<String, List<Set<String>>>) ZeusTransformUtils.wrapperContextForParams(eventRules, Map.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, List<Map<String, Object>>> newMap2 = (Map<String, List<Map<String, Object>>>) ZeusTransformUtils.wrapperContextForParams(eventParamRules, Map.class, "com.bytedance.minigame.transfer.plugin");
        this.sampleRate = sampleRate;
        this.whitelist = newSet;
        this.eventRules = newMap;
        this.eventParamRules = newMap2;
    }

    /**
     * Returns true to drop the event and false to keep it.
     */
    abstract boolean shouldSample(SamplingEvent samplingEvent);

    /**
     * Returns -1 for a rate at or below zero, 1 for a rate of 10000 or more, and 0 otherwise. For
     * example, -5 gives -1, 12000 gives 1 and 2500 gives 0.
     */
    final int compareRate() {
        int rate = this.sampleRate;
        if (rate <= 0) {
            return -1;
        }
        return rate >= 10000 ? 1 : 0;
    }

    /**
     * An empty name never matches and a whitelisted name matches regardless of params; otherwise
     * params must be non-null and meet a rule condition.
     */
    final boolean matchesEvent(String eventName, JSONObject params) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        Set<String> set = this.whitelist;
        if (set != null && set.contains(eventName)) {
            return true;
        }
        return params != null && matchesRules(eventName, params);
    }

    final boolean matchesEventParams(String eventName, String paramsJson) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        Set<String> set = this.whitelist;
        if (set != null && set.contains(eventName)) {
            return true;
        }
        // Parses the JSON only when this name has something to check. A parse failure is swallowed
        // and counts as no match.
        if (!TextUtils.isEmpty(paramsJson) && ((this.eventRules != null && this.eventRules.containsKey(eventName)) || (this.eventParamRules != null && this.eventParamRules.containsKey(eventName)))) {
            try {
                return matchesRules(eventName, new JSONObject(paramsJson));
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Key-set conditions are tried before key-value conditions, and the first satisfied entry in
     * either list ends the search with true.
     */
    private boolean matchesRules(String eventName, JSONObject params) {
        List<Map<String, Object>> list;
        List<Set<String>> list2;
        if (this.eventRules != null && this.eventRules.containsKey(eventName) && (list2 = (List) ZeusTransformUtils.preCheckCast(this.eventRules.get(eventName), List.class, "com.bytedance.minigame.transfer.plugin")) != null && !list2.isEmpty()) {
            for (Object item : list2) {
                Set<String> set = (Set<String>) ZeusTransformUtils.preCheckCast(item, Set.class, "com.bytedance.minigame.transfer.plugin");
                // Empty sets are skipped, because hasAllKeys would accept them for any params.
                if (set != null && !set.isEmpty() && hasAllKeys(params, set)) {
                    return true;
                }
            }
        }
        if (this.eventParamRules != null && this.eventParamRules.containsKey(eventName) && (list = (List) ZeusTransformUtils.preCheckCast(this.eventParamRules.get(eventName), List.class, "com.bytedance.minigame.transfer.plugin")) != null && !list.isEmpty()) {
            for (Object item : list) {
                Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.preCheckCast(item, Map.class, "com.bytedance.minigame.transfer.plugin");
                // A map condition first needs every one of its keys present; for example,
                // {"type":"video"} matches params {"type":"video","id":3}.
                if (map != null && !map.isEmpty() && hasAllKeys(params, map.keySet())) {
                    boolean allMatched = true;
                    for (Object entryItem : map.entrySet()) {
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) ZeusTransformUtils.preCheckCast(entryItem, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                        String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
                        Object value = entry.getValue();
                        // Values are compared with equals against params.opt, which is
                        // type-sensitive, so an Integer 1 in the condition does not equal a Long 1
                        // in params. An empty key or a null condition value fails the whole map.
                        if (TextUtils.isEmpty(key) || value == null || !value.equals(params.opt(key))) {
                            allMatched = false;
                            break;
                        }
                    }
                    if (allMatched) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when every name in the set is a key of params, so an empty set yields true.
     */
    private boolean hasAllKeys(JSONObject params, Set<String> set) {
        Iterator<String> it = ((Set<String>) ZeusTransformUtils.wrapperContextForParams(set, Set.class, "com.bytedance.minigame.transfer.plugin")).iterator();
        while (it.hasNext()) {
            if (!params.has((String) ZeusTransformUtils.preCheckCast(it.next(), String.class, "com.bytedance.minigame.transfer.plugin"))) {
                return false;
            }
        }
        return true;
    }
}
