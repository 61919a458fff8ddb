/*
 * Decides whether an event passes a hash-based sampling rule. The rate comparison decides first;
 * otherwise three identifiers of the event are joined into a key, which Sampler buckets out of
 * 10000. The result is true only when the key falls outside the kept buckets.
 */
package com.bytedance.applog.filter3;

import android.text.TextUtils;

import com.bytedance.applog.filter.limit.Sampler;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThrottledFilter extends SamplingRule {

    /**
     * Each rule collection goes through ZeusTransformUtils.wrapperContextForParams with the plugin
     * name before it reaches the superclass.
     */
    ThrottledFilter(final int compareRate, final Set<String> ruleEvents, final Map<String, List<Set<String>>> ruleEventParams, final Map<String, List<Map<String, Object>>> ruleComplexParams) {
        super(compareRate,
                (Set<String>) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(ruleEvents, Set.class, "com.bytedance.minigame.transfer.plugin"),
                (Map<String, List<Set<String>>>) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(ruleEventParams, Map.class, "com.bytedance.minigame.transfer.plugin"),
                (Map<String, List<Map<String, Object>>>) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(ruleComplexParams, Map.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    boolean shouldSample(SamplingEvent event) {
        event = (SamplingEvent) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(event, SamplingEvent.class, "com.bytedance.minigame.transfer.plugin");
        int compare = compareRate();
        // A nonzero comparison decides without looking at the event: negative passes and positive
        // rejects.
        if (compare < 0) {
            return true;
        } else if (compare > 0) {
            return false;
        }

        // A null event, or an empty value from any of the three getters below, rejects the event.
        if (event == null) {
            return false;
        }

        String eventName = event.getEventName();
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        String appId = event.getUserId2();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String uid = event.getAppId2();
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // The key is the event name, then getAppId2, then getUserId2. With sampleRate 3000, a key
        // in bucket 1234 is kept by Sampler and so rejected here, while bucket 7000 returns true.
        // A sampleRate of zero or above 10000 makes Sampler keep every key, so this returns false.
        String key = eventName + ":" + uid + "_" + appId;
        return !Sampler.shouldSample(key, 10000L, sampleRate);
    }

}
