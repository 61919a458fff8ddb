/*
 * Drops an event when its event id, read as a decimal long, gives a value modulo 10000 that is at
 * or above the rule's rate. The shared rate shortcuts run first: a rate at or below zero drops all
 * events and a rate of 10000 or more keeps all. A null event, an empty id or an id that does not
 * parse is kept.
 */
package com.bytedance.applog.filter3;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParsedIdSamplingRule extends SamplingRule {

    ParsedIdSamplingRule(int sampleRate, Set<String> whitelist, Map<String, List<Set<String>>> eventKeys, Map<String, List<Map<String, Object>>> labels) {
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
        if (event == null || TextUtils.isEmpty(event.getEventId())) {
            return false;
        }
        try {
            long parseLong = Long.parseLong(event.getEventId());
            // Id "123456789" gives 6789, which is dropped at rate 5000. A negative id gives a
            // negative remainder, which is below any positive rate, so that event is kept.
            if (parseLong % 10000 >= ((long) this.sampleRate)) {
                dropped = true;
            }
            return dropped;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
