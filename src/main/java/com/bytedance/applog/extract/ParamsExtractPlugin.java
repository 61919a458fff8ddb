/*
 * Stores a params object under a generated id so events can refer to that id, and later fills the
 * params back into those events. extractParams returns the id at once and posts the write to a
 * handler on the given looper, while saveParams appends an id to params on the caller's thread. A
 * transform plugin registered with the AppLog context fills params into events that carry
 * CP_IDS_KEY and clears them from events flagged clearParams. On flush it registers the current
 * session once. Every store call goes through one lazily created CommonParamsManager.
 */
package com.bytedance.applog.extract;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLogContext;
import com.bytedance.applog.log.DefaultLogger;
import com.bytedance.applog.log.LazyValue;
import com.bytedance.applog.model.AppLogEvent;
import com.bytedance.applog.params.cache.CommonParamsManager;
import com.bytedance.applog.plugin.TransformPlugin;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

// Extracts common params and references them by a generated id
public class ParamsExtractPlugin implements ParamsExtractor {

    private final Handler handler;
    private final AppLogContext appLog;
    private final String idPrefix;
    /**
     * Supplies the numeric id suffix; atomic so ids stay distinct when extractParams runs on
     * several threads.
     */
    private final AtomicInteger counter;
    private final LazyValue<CommonParamsManager> pluginHolder;

    /**
     * Set only after registerSession has run with a non-empty session id and never reset, so
     * history clearing happens at most once per instance.
     */
    private boolean sessionRegistered = false;

    public ParamsExtractPlugin(AppLogContext appLog, Looper handlerLooper, String idPrefix) {
        appLog = (AppLogContext)ZeusTransformUtils.wrapperContextForParams(
                appLog, AppLogContext.class, "com.bytedance.minigame.transfer.plugin");
        this.counter = new AtomicInteger(0);
        // Built on first use, by which time the constructor has assigned this.appLog, which the
        // factory reads.
        this.pluginHolder = new LazyValue<CommonParamsManager>() {
            @Override
            public CommonParamsManager create(Object... objects) {
                return new CommonParamsManager(
                        (Context) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(
                                        ParamsExtractPlugin.this.appLog.getContext(),
                                        "com.bytedance.minigame.transfer.plugin"
                                ), Context.class, "com.bytedance.minigame.transfer.plugin"),
                        128, null);
            }
        };
        this.handler = new Handler(handlerLooper);
        this.appLog = appLog;
        this.idPrefix = idPrefix;
        this.appLog.getPluginManager().addPlugin(new ParamsExtractListener());
    }

    @Override
    public String extractParams(JSONObject params) {
        // Returns null, with nothing stored, when AppLog is not ready or has no session id.
        if (!this.appLog.isReady()) return null;
        String sid = this.appLog.getSessionId();
        if (TextUtils.isEmpty(sid)) return null;
        // Example: prefix "mg" gives "mg_0", then "mg_1"; the id is returned before the posted
        // store has run.
        final String cpId = this.idPrefix +"_" + this.counter.getAndIncrement();
        ParamsExtractPlugin plugin = this;
        this.handler.post(() -> plugin.storeParams(sid, params, cpId));
        return cpId;
    }

    /**
     * Runs on the handler's looper with the session id captured when the id was made, not the
     * session current at run time.
     */
    private void storeParams(String sessionId, JSONObject params, String cpId) {
        ((CommonParamsManager) ZeusTransformUtils.preCheckCast(
                this.pluginHolder.get(), CommonParamsManager.class, "com.bytedance.minigame.transfer.plugin")
        ).createCommonParams(sessionId, params, cpId);
    }

    @Override
    public void saveParams(JSONObject params, String cpId) throws JSONException {
        // Null params are ignored; otherwise the manager appends cpId to them on the calling
        // thread.
        if (params == null) return;
        ((CommonParamsManager)ZeusTransformUtils.preCheckCast(
                pluginHolder.get(), CommonParamsManager.class, "com.bytedance.minigame.transfer.plugin"
        )).appendCpId(params, cpId);
    }

    private void clearCommonParams(JSONObject event) {
        if (event == null) return;
        ((CommonParamsManager)ZeusTransformUtils.preCheckCast(
                pluginHolder.get(), CommonParamsManager.class, "com.bytedance.minigame.transfer.plugin"
        )).clearCommonParams(event);
    }

    private boolean fillCommonParams(JSONObject event) {
        // A null event counts as filled, so no failure is recorded for it.
        if (event == null) return true;
        return  ((CommonParamsManager)ZeusTransformUtils.preCheckCast(
                pluginHolder.get(), CommonParamsManager.class, "com.bytedance.minigame.transfer.plugin"
        )).fillCommonParams(event);
    }

    private void registerSession() {
        // Skips once registered; with an empty session id it stays unregistered so a later flush
        // retries.
        if (sessionRegistered) return;
        String sid = this.appLog.getSessionId();
        if (TextUtils.isEmpty(sid)) return;
        ((CommonParamsManager)ZeusTransformUtils.preCheckCast(
                this.pluginHolder.get(), CommonParamsManager.class, "com.bytedance.minigame.transfer.plugin"
        )).clearHistorySession(sid);
        sessionRegistered = true;
    }

    private class ParamsExtractListener extends TransformPlugin {

        @Override
        public String transform(AppLogEvent event, String eventStr) {
            // Only events flagged clearParams are parsed, cleared and re-serialized; on any error
            // the error is recorded and the original string is returned unchanged.
            if (event.clearParams && appLog.isReady()) {
                try {
                    JSONObject obj = new JSONObject(eventStr);
                    clearCommonParams(obj);
                    eventStr = obj.toString();
                    DefaultLogger.newLogger().logInfo("ParamsExtract clearCommonParams event:" + event);
                } catch (Throwable throwable) {
                    appLog.getMonitor().recordError("params_extract_clear_exception", throwable);
                }
            }
            return eventStr;
        }

        @Override
        public String getName() {
            return "ParamsExtractPlugin";
        }

        @Override
        public JSONObject transform(AppLogEvent event, JSONObject jsonObject) {
            // Only events carrying CP_IDS_KEY are filled; the same object is returned either way,
            // and a failed fill is recorded under the event name.
            if (appLog.isReady() && jsonObject.has(CP_IDS_KEY)) {
                boolean result = fillCommonParams(jsonObject);
                DefaultLogger.newLogger().logInfo("ParamsExtract fillCommonParams event:" + event + " success: " + result);
                if (!result) {
                    appLog.getMonitor().recordError("params_extract_fill_failed", new Throwable(event.getEventName()));
                }
            }
            return jsonObject;
        }

        @Override
        public void flush() {
            // Each flush retries registration, so it happens on the first flush after a session id
            // exists.
            registerSession();
        }
    }
}
