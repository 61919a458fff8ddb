/*
 * Holds one sampling configuration: reported metadata (version, capability level, config ids and
 * log data) plus an ordered list of rules that addRule builds from a numeric type code. The
 * shouldSample variants walk the rules in the order they were added. The first rule whose matching
 * accepts the event alone decides, returning true to drop and false to keep; if no rule matches,
 * the event is kept. Rules must therefore be added before events are checked, and the order of
 * addRule calls sets each rule's priority.
 */
package com.bytedance.applog.filter3;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SamplingManager {

    public static final String EVENT_SAMPLING_KEY = "event_sampling";
    public static final String CAPABILITY_KEY = "capability";
    /**
     * 采样配置版本
     */
    public static final String VERSION_KEY = "version";
    /**
     * 采样配置 id 列表
     */
    public static final String CONFIG_IDS_KEY = "config_ids";
    public static final String LOG_DATA_KEY = "log_data";

    /**
     * Type codes accepted by addRule; any other value, such as 5, adds no rule.
     */
    public static final int TYPE_RANDOM = 1;
    public static final int TYPE_CRC = 2;
    public static final int TYPE_PARSED_ID = 3;
    public static final int TYPE_NAME_ID = 4;
    public static final int TYPE_EXTRA = 6;

    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    /**
     * These four metadata fields take no part in the sampling decision; they are only stored, read
     * back and reported by toJson.
     */
    private int configVersion;
    private int capabilityLevel;
    private JSONArray configIds;
    private JSONArray logData;
    /**
     * Rules in insertion order; earlier rules win when several match the same event.
     */
    private final List<SamplingRule> rules = new ArrayList<>();

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public void setCapabilityLevel(int capabilityLevel) {
        this.capabilityLevel = capabilityLevel;
    }

    public int getCapabilityLevel() {
        return capabilityLevel;
    }

    public void setConfigIds(JSONArray configIds) {
        this.configIds = configIds;
    }

    public JSONArray getConfigIds() {
        return configIds;
    }

    public void setLogData(JSONArray logData) {
        this.logData = logData;
    }

    public JSONArray getLogData() {
        return logData;
    }

    /**
     * Wraps the inputs, then builds the rule class for the given type. An unrecognised type is
     * dropped silently and leaves the list unchanged.
     */
    public void addRule(int sampleRate, int type, Set<String> whitelist, Map<String, List<Set<String>>> eventRules, Map<String, List<Map<String, Object>>> eventParamRules) {
        Set<String> newSet = (Set<String>) ZeusTransformUtils.wrapperContextForParams(whitelist, Set.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, List<Set<String>>> newMap = (Map<String, List<Set<String>>>) ZeusTransformUtils.wrapperContextForParams(eventRules, Map.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, List<Map<String, Object>>> newMap2 = (Map<String, List<Map<String, Object>>>) ZeusTransformUtils.wrapperContextForParams(eventParamRules, Map.class, "com.bytedance.minigame.transfer.plugin");
        SamplingRule samplingRule = null;
        switch (type) {
            case TYPE_NAME_ID:
                samplingRule = new NameIdSamplingRule(sampleRate, newSet, newMap, newMap2);
                break;
            case TYPE_PARSED_ID:
                samplingRule = new ParsedIdSamplingRule(sampleRate, newSet, newMap, newMap2);
                break;
            case TYPE_CRC:
                samplingRule = new CrcSamplingRule(sampleRate, newSet, newMap, newMap2);
                break;
            case TYPE_RANDOM:
                samplingRule = new RandomSamplingRule(sampleRate, newSet, newMap, newMap2);
                break;
            case TYPE_EXTRA:
                samplingRule = new ThrottledFilter(sampleRate, newSet, newMap, newMap2);
                break;
        }
        if (samplingRule != null) {
            this.rules.add(samplingRule);
        }
    }

    /**
     * 是否采样
     *
     * @param samplingEvent 事件
     * @param eventName 事件名
     * @return true 丢弃，false 保留
     */
    public boolean shouldSample(SamplingEvent samplingEvent, String eventName) {
        // Passes an empty params string, and matchesEventParams never parses empty params, so
        // under this overload only a rule's whitelist can match.
        return shouldSampleByParams((SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin"), eventName, "");
    }

    /**
     * Takes the event parameters as a JSON string, which is parsed only when a rule has key or
     * value conditions for the event name.
     */
    public boolean shouldSampleByParams(SamplingEvent samplingEvent, String eventName, String eventParams) {
        SamplingEvent newEvent = (SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        Iterator<SamplingRule> it = this.rules.iterator();
        while (it.hasNext()) {
            SamplingRule next = (SamplingRule) ZeusTransformUtils.preCheckCast(it.next(), SamplingRule.class, "com.bytedance.minigame.transfer.plugin");
            if (next.matchesEventParams(eventName, eventParams)) {
                return next.shouldSample(newEvent);
            }
        }
        return false;
    }

    /**
     * Same first-match walk as shouldSampleByParams, but with parameters that are already parsed,
     * so a null params object can only match through a whitelist.
     */
    public boolean shouldSampleByJson(SamplingEvent samplingEvent, String eventName, JSONObject params) {
        SamplingEvent newEvent = (SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        Iterator<SamplingRule> it = this.rules.iterator();
        while (it.hasNext()) {
            SamplingRule next = (SamplingRule) ZeusTransformUtils.preCheckCast(it.next(), SamplingRule.class, "com.bytedance.minigame.transfer.plugin");
            if (next.matchesEvent(eventName, params)) {
                return next.shouldSample(newEvent);
            }
        }
        return false;
    }

    /**
     * First-match walk in which a matching RandomSamplingRule keeps the event instead of drawing,
     * so only the other rule types can drop an event here.
     */
    public boolean shouldSampleNonRandom(SamplingEvent samplingEvent, String eventName, JSONObject params) {
        SamplingEvent newEvent = (SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        Iterator<SamplingRule> it = this.rules.iterator();
        while (it.hasNext()) {
            SamplingRule samplingRule = (SamplingRule) ZeusTransformUtils.preCheckCast(it.next(), SamplingRule.class, "com.bytedance.minigame.transfer.plugin");
            if (samplingRule.matchesEvent(eventName, params)) {
                if(ZeusTransformUtils.instanceOf(samplingRule,RandomSamplingRule.class)) {
                    return false;
                }
                return samplingRule.shouldSample(newEvent);
            }
        }
        return false;
    }

    /**
     * Stays false until addRule has succeeded at least once.
     */
    public boolean hasRules() {
        return !this.rules.isEmpty();
    }

    /** The config's version, capability, ids and log data, as the debug log shows them. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Any exception from the chained puts is swallowed, and the object built so far is
        // returned.
        try {
            // org.json's put removes the key when it is given null, so unset config ids or log
            // data are absent from the result; rules appear only as their count.
            json.put(VERSION_KEY, configVersion).put(CAPABILITY_KEY, capabilityLevel)
                    .put(CONFIG_IDS_KEY, configIds).put(LOG_DATA_KEY, logData).put("rules", rules.size());
        } catch (Exception ignored) {
        }
        return json;
    }
}
