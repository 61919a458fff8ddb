/*
 * Drops each event on its own fresh random draw: nextInt(10000) yields 0..9999, and any draw at or
 * above the rate drops the event, so rate 3000 keeps about 30%. Rates at or below zero drop every
 * event and rates of 10000 or more keep every event; the event's fields are never read.
 */
package com.bytedance.applog.filter3;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RandomSamplingRule extends SamplingRule {

    RandomSamplingRule(int sampleRate, Set<String> whitelist, Map<String, List<Set<String>>> eventKeys, Map<String, List<Map<String, Object>>> labels) {
        super(sampleRate, (Set) ZeusTransformUtils.wrapperContextForParams(whitelist, Set.class, "com.bytedance.minigame.transfer.plugin"), (Map) ZeusTransformUtils.wrapperContextForParams(eventKeys, Map.class, "com.bytedance.minigame.transfer.plugin"), (Map) ZeusTransformUtils.wrapperContextForParams(labels, Map.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    boolean shouldSample(SamplingEvent samplingEvent) {
        SamplingEvent event = (SamplingEvent) ZeusTransformUtils.wrapperContextForParams(samplingEvent, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        int compareRate = compareRate();
        if (compareRate < 0) {
            return true;
        }
        return compareRate > 0 ? false : Boolean.valueOf(new Random().nextInt(10000) >= this.sampleRate).booleanValue();
    }
}
