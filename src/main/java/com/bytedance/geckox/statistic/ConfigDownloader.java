/*
 * Sends each ChannelStatisticModel from the registry that has not been reported yet to the
 * config's EventReporter. Each model is converted to JSON with the shared Gson, then parsed into a
 * JSONObject under the event name gecko_update_statistic.
 */
package com.bytedance.geckox.statistic;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.json.JsonManager;
import com.bytedance.geckox.log.GeckoLogger;
import com.bytedance.geckox.statistic.model.ChannelStatisticModel;

import org.json.JSONObject;

/**
 * Hands each channel statistic of a pipeline that is not reported yet to the updater's reporter.
 */
class ConfigDownloader {
    static final String EVENT = "gecko_update_statistic";

    static void report(GeckoDebugInfo debugInfo, StatisticRegistry registry) {
        EventReporter reporter = debugInfo.getEventReporter();
        // Without a reporter nothing is marked, so the models stay pending for a later call.
        if (reporter == null) {
            return;
        }
        for (ChannelStatisticModel model : registry.getModels()) {
            if (model.reported) {
                continue;
            }
            // The flag is set before sending, so a model whose report throws is not retried, and a
            // second call skips every model already handled.
            model.reported = true;
            try {
                reporter.report(EVENT, new JSONObject(JsonManager.getInstance().getGson().toJson(model)));
            } catch (Exception e) {
                GeckoLogger.warnWithThrowable("gecko-debug-tag", "report statistic failed", e);
            }
        }
    }
}
