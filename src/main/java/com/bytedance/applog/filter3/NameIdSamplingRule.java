/*
 * Drops an event according to Sampler.shouldSample, which is given the event's name and id joined
 * with a colon, 10000 buckets and the rule's rate. As in the other rules, a rate at or below zero
 * drops every event and a rate of 10000 or more keeps every event; otherwise an event missing its
 * name or id is kept.
 */
package com.bytedance.applog.filter3;

import android.text.TextUtils;

import com.bytedance.applog.filter.limit.Sampler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class NameIdSamplingRule extends SamplingRule {

    NameIdSamplingRule(int sampleRate, Set<String> whitelist, Map<String, List<Set<String>>> eventKeys, Map<String, List<Map<String, Object>>> labels) {
        super(sampleRate, (Set) ZeusTransformUtils.wrapperContextForParams(whitelist, Set.class, "com.bytedance.minigame.transfer.plugin"), (Map) ZeusTransformUtils.wrapperContextForParams(eventKeys, Map.class, "com.bytedance.minigame.transfer.plugin"), (Map) ZeusTransformUtils.wrapperContextForParams(labels, Map.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    boolean shouldSample(SamplingEvent samplingEvent) {
        boolean dropped = false;
        SamplingEvent event = (SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        int compareRate = compareRate();
        if (compareRate < 0) {
            return true;
        }
        if (compareRate > 0) {
            return false;
        }
        if (event == null || TextUtils.isEmpty(event.getEventName()) || TextUtils.isEmpty(event.getEventId())) {
            return false;
        }
        // Sampler's answer is inverted here, so a false from it means drop. For name "click" and
        // id "42", the key passed is "click:42".
        if (!Sampler.shouldSample(event.getEventName() + ":" + event.getEventId(), 10000L, this.sampleRate)) {
            dropped = true;
        }
        return dropped;
    }
}
