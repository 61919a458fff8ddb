/*
 * Drops an event when the CRC32 of its event id, taken modulo 10000, is at or above the rule's
 * rate. Rates at or below zero drop every event and rates of 10000 or more keep every event, and
 * both checks run before the event is examined; a null event or an empty id is kept.
 */
package com.bytedance.applog.filter3;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class CrcSamplingRule extends SamplingRule {

    CrcSamplingRule(int sampleRate, Set<String> whitelist, Map<String, List<Set<String>>> eventKeys, Map<String, List<Map<String, Object>>> labels) {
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
        CRC32 crc32 = new CRC32();
        crc32.update(event.getEventId().getBytes());
        // The CRC32 value is never negative, so the bucket is 0..9999. With sampleRate 2500, ids
        // in buckets 0 to 2499 are kept, and a given id always lands in the same bucket.
        if (crc32.getValue() % 10000 >= ((long) this.sampleRate)) {
            dropped = true;
        }
        return dropped;
    }
}
