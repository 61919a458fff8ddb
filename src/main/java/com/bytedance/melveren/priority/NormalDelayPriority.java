/*
 * Computes a per-request delay from a path blacklist or whitelist read from JSON, then passes the
 * request and that delay to the inherited delayHelper. delayRequest applies the delay directly,
 * while scheduleRequest hands the runnable and executor to the helper to be scheduled.
 * getDelayTime also feeds each request to commonConfig before it picks a delay. parseConfig has to
 * fill the lists first, or every request gets -1.
 */
package com.bytedance.melveren.priority;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalDelayPriority extends TTHttpCallPriorityControl.PriorityControlBase {
    private static final String BLACKLIST_DELAY_KEY = "bl_with_delay_ms";
    private static final String WHITELIST_KEY = "wl";
    private static final String DELAY_TIME_KEY = "delay_time_ms";

    /**
     * Every request passes through onRequest, and if these rules are valid on their own,
     * parseConfig can succeed even with both lists empty.
     */
    private final PriorityFrequencyRules commonConfig = new PriorityFrequencyRules();
    // 全局延时的黑名单
    private final Map<String, Integer> blackListDelays = new ConcurrentHashMap<>();
    /**
     * Paths exempt from delay. This set is used only while the blacklist is empty.
     */
    private final Set<String> whiteList = new CopyOnWriteArraySet<>();
    /**
     * Delay for paths not on the whitelist. parseConfig overwrites it from delay_time_ms and falls
     * back to 1000 again when that key is missing.
     */
    private int defaultDelayMs = 1000;

    @Override
    public void reset() {
        super.reset();
        // Runs after the base reset so that delayHelper's pending state is dropped as well.
        delayHelper.clear();
    }

    @Override
    public void delayRequest(Request request) {
        final long delay = getDelayTime(request);
        if (Logger.debug()) {
            Logger.d("ModeNormalDelay", "get normal delay time " + delay + " " + request.getPath());
        }

        delayHelper.applyDelay(request, false, true, delay);
    }

    @Override
    public boolean scheduleRequest(Request request, Executor ioExecutor, Runnable runnable) {
        ioExecutor = (Executor) ZeusTransformUtils.wrapperContextForParams(ioExecutor, java.util.concurrent.Executor.class, "com.bytedance.minigame.transfer.plugin");
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, java.lang.Runnable.class, "com.bytedance.minigame.transfer.plugin");
        final long delay = getDelayTime(request);
        if (Logger.debug()) {
            Logger.d("ModeNormalDelay", "get normal delay time " + delay + " " + request.getPath());
        }

        // The boolean result comes straight from delayHelper.scheduleDelay.
        return delayHelper.scheduleDelay(request, false, delay, runnable, ioExecutor);
    }

    // Returns the delay in ms for the request, or -1 when neither list is configured.
    private int getDelayTime(final Request request) {
        commonConfig.onRequest(request);

        // The blacklist takes precedence, so when it has entries the whitelist is never consulted.
        // For example, with {"/feed": 500} a path that findMatchedValue maps to 500 gets 500, and
        // any other path gets 0.
        if (!blackListDelays.isEmpty()) { // 有黑名单
            final Integer ret = TTHttpCallPriorityControl.findMatchedValue(this.blackListDelays, request.getPath());
            return ret != null ? ret : 0;
        }

        if (!whiteList.isEmpty()) { // 有白名单
            if (TTHttpCallPriorityControl.isPathMatched(this.whiteList, request.getPath())) {
                return 0;
            } else {
                return this.defaultDelayMs;
            }
        }

        return -1;
    }

    @Override
    public boolean parseConfig(JSONObject jsonObject) {
        super.parseConfig(jsonObject);
        // Returns false without touching the rules, the helper or the lists when both keys are
        // absent or null, so a config holding only delay_time_ms is rejected.
        if (jsonObject.isNull(BLACKLIST_DELAY_KEY) && jsonObject.isNull(WHITELIST_KEY)) {
            return false;
        }
        this.commonConfig.parseRules(jsonObject);
        delayHelper.updateConfig(jsonObject, configKeys);

        final JSONObject blackdelayObj = jsonObject.optJSONObject(BLACKLIST_DELAY_KEY);
        // Only one list is read per call, and a blacklist object causes the whitelist and
        // delay_time_ms to be ignored. optInt turns non-numeric values into 0, and new entries are
        // merged into earlier ones rather than replacing them.
        if (blackdelayObj != null) {
            Iterator<String> iterator = blackdelayObj.keys();
            while (iterator.hasNext()) {
                String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), java.lang.String.class, "com.bytedance.minigame.transfer.plugin");
                this.blackListDelays.put(key, blackdelayObj.optInt(key));
            }
        } else {
            final JSONArray jsonArray = jsonObject.optJSONArray(WHITELIST_KEY);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    final String url = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        this.whiteList.add(url);
                    }
                }
            }
            this.defaultDelayMs = jsonObject.optInt(DELAY_TIME_KEY, 1000);
        }
        // Reports success if the rules are valid or either list holds entries, which includes
        // entries kept from earlier calls.
        return commonConfig.isValid() || !blackListDelays.isEmpty() || !whiteList.isEmpty();
    }

    @Override
    TTHttpCallPriorityControl.ModeType getModeType() {
        return TTHttpCallPriorityControl.ModeType.NORMAL_DELAY;
    }
}
