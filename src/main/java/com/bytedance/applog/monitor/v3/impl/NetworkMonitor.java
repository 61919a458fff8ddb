/*
 * Records finished network requests for a sampled share of sessions, keeps them in a map keyed by
 * request id, and writes them to SharedPreferences through a debounced flush on the worker thread
 * passed to init. A delayed load message reads back stored records into the same map. Upload code
 * calls pollEvents to take a size-limited batch, appendEvents to turn it into sdk_network JSON
 * events, and putEvents once done so that those keys leave both memory and storage. init must run
 * first, because it creates the handler and prefs that the flush, load and removal paths use.
 */
package com.bytedance.applog.monitor.v3.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.log.DefaultLogger;
import com.bytedance.applog.monitor.v3.EventCache;
import com.bytedance.applog.monitor.v3.EventUtils;
import com.bytedance.applog.monitor.v3.LimitUtils;
import com.bytedance.applog.monitor.v3.MonitorConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkMonitor implements Handler.Callback, EventCache<NetworkMonitor.NetworkInfo2> {

    /**
     * Message codes read by handleMessage; all of them run on the looper of the worker thread
     * given to init.
     */
    private static final int MSG_FLUSH = 8;
    private static final int MSG_ADD = 16;
    private static final int MSG_LOAD = 24;
    /**
     * Each new record pushes the flush back by this much, so a burst of requests ends in one
     * write.
     */
    private static final long FLUSH_DELAY_MS = 500;
    /**
     * Checked only in saveToPrefs: once more records than this are pending, the whole map and
     * store are cleared, not just the excess.
     */
    private static final long MAX_CACHE_SIZE = 200;
    private static final List<String> TAGS = Collections.singletonList("NetworkMonitor");

    private final MonitorConfig config;
    private boolean enabled = false;
    private Handler handler;

    /**
     * Keyed by request id, so a second record with the same id replaces the first; multi-step
     * walks lock on the map itself.
     */
    private final Map<String, NetworkInfo2> pending = new ConcurrentHashMap<>();

    private SharedPreferences prefs;

    public NetworkMonitor(MonitorConfig config) {
        this.config = config;
    }

    @Override
    public void init(Context context, HandlerThread worker, String appId) {
        prefs = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin")).getSharedPreferences(appId + "@applog_monitor_network", Context.MODE_PRIVATE);

        // Sampling is decided once per init; while false, onRequestFinished drops every record.
        enabled = LimitUtils.shouldSample(config.getNetworkColdstartSamplingRate(), 10000);
        handler = new Handler(worker.getLooper(), this);
        handler.removeMessages(MSG_FLUSH);
        handler.sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_DELAY_MS);

        long networkReportDelayMS = 10000;
        // Example: a cold-start delay of 30000 gives max(10000, 20000) = 20000, plus a random 0 to
        // 8999, so the load runs 20000 to 28999 ms after init; delays of 20000 or less give the
        // 10000 floor.
        long loadDelay = Math.max(networkReportDelayMS, config.getColdstartReportDelayMs() - 10000);
        loadDelay += new SecureRandom().nextInt(9000);
        handler.sendEmptyMessageDelayed(MSG_LOAD, loadDelay);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void clearCache() {
        // Only memory is cleared; stored entries stay, so a load that has not run yet can bring
        // them back.
        enabled = false;
        pending.clear();
    }

    @Override
    public Pair<Map<String, NetworkInfo2>, Long> pollEvents(long maxSize) {
        // Empty case returns a null map and the budget untouched.
        if(pending.isEmpty()) {
            return new Pair<>(null, maxSize);
        }
        Map<String, NetworkInfo2> pendingCopy = new HashMap<>();
        synchronized (pending) {
            for (Map.Entry<String, NetworkInfo2> entry : pending.entrySet()) {
                NetworkInfo2 info = entry.getValue();
                if(info == null) continue;

                // The budget is charged before the check, so the record that drives it to zero or
                // below is left out but still counted. Example: budget 1000 and records of 296,
                // 296 and 500 give 704, 408 and -92, so two records are returned with -92. The
                // order follows the map's iteration, and nothing is removed until putEvents.
                maxSize -= info.estimateSize();
                if(maxSize <= 0) break;

                pendingCopy.put(entry.getKey(), info);
            }
        }
        return new Pair<>(pendingCopy, maxSize);
    }

    @Override
    public void putEvents(Map<String, NetworkInfo2> pendingEvents) {
        final Map<String, NetworkInfo2> pendingCopy = pendingEvents;
        if(pendingCopy == null || pendingCopy.isEmpty()) {
            return;
        }

        // Removal is posted to the worker thread, so it needs init to have set the handler.
        handler.post(() -> NetworkMonitor.this.removeFromStore(pendingCopy));
    }

    private void removeFromStore(Map<String, NetworkInfo2> pendingCopy) {
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (pending) {
            for (Map.Entry<String, NetworkInfo2> entry : pendingCopy.entrySet()) {
                String key = entry.getKey();
                // Removal goes by key only, so a newer record with the same id that arrived after
                // the poll is dropped too.
                pending.remove(key);
                editor.remove(key);
            }
        }
        // apply writes to disk asynchronously; the in-memory removal has already taken effect.
        editor.apply();
    }

    @Override
    public void appendEvents(Map<String,NetworkInfo2> events, JSONArray output) {
        events = (Map<String, NetworkInfo2>) ZeusTransformUtils.wrapperContextForParams(events, Map.class, "com.bytedance.minigame.transfer.plugin");
        if(events.isEmpty()) {
            return;
        }
        // One try wraps the whole loop, so an error stops it and leaves the events appended so far
        // in output.
        try {
            for (Map.Entry<String, NetworkInfo2> entry : events.entrySet()) {
                NetworkInfo2 info = entry.getValue();
                if(info != null) {
                    JSONObject data = new JSONObject();
                    data.put("event", "sdk_network");
                    data.put("params", info.toFlatJson());
                    data.put("local_time_ms", System.currentTimeMillis());
                    data.put("event_id", EventUtils.nextAltId());
                    data.put("datetime", EventUtils.formatNow());
                    output.put(data);
                }
            }
        } catch (Throwable throwable) {
            DefaultLogger.newLogger().logWithTags(8, TAGS, "appendMapToJSONArray failed", throwable);
        }
    }

    public void onRequestFinished(String requestId, String url, long reqBodyLength, boolean success, int statusBeforeInterception, int statusAfterInterception, long respBodyLength, String errorString, long duration, JSONObject extObject) {
        if(!enabled) return;
        DefaultLogger.newLogger().debugWithTags(8, TAGS, "onRequestFinished {} -> {}, {}, {}, {}, {}, {}, {}, {}", requestId, url, reqBodyLength, success, statusBeforeInterception, statusAfterInterception, respBodyLength, errorString, duration, extObject);
        // The status before interception is stored as statusCode, the status after it as
        // errorCode, and the error string as message.
        NetworkInfo2 networkInfo2 = new NetworkInfo2(requestId, url, reqBodyLength, success, statusBeforeInterception, statusAfterInterception, respBodyLength, errorString, duration, extObject);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ADD, networkInfo2));
        } else {
            // Used when no handler exists yet; the record then goes straight into the map on the
            // caller's thread.
            cache(networkInfo2);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_FLUSH:
                saveToPrefs();
                break;
            case MSG_ADD:
                NetworkInfo2 info = (NetworkInfo2) ZeusTransformUtils.preCheckCast(msg.obj, NetworkInfo2.class, "com.bytedance.minigame.transfer.plugin");
                cache(info);
                break;
            case MSG_LOAD:
                loadFromPrefs();
                break;
        }
        // Returning false lets Handler go on to its own handleMessage as well.
        return false;
    }

    private void cache(NetworkInfo2 info) {
        pending.put(info.requestId, info);
        if(handler != null) {
            // Cancel and re-post so the flush runs 500 ms after the last record, not the first.
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_DELAY_MS);
        }
    }

    private void loadFromPrefs() {
        if(prefs == null) return;
        Map<String, ?> all = prefs.getAll();
        if(all.isEmpty()) {
            return;
        }
        synchronized (pending) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Skip empty keys and the uptime key, which are not stored records.
                if(TextUtils.isEmpty(entry.getKey()) || "uptime".equals(entry.getKey())) {
                    continue;
                }

                // Values are read as strings in the form written by saveToPrefs; entries that fail
                // to parse are skipped.
                NetworkInfo2 info = NetworkInfo2.fromJson((String) entry.getValue());
                if(info != null) {
                    // A stored record replaces one already in memory with the same request id.
                    pending.put(info.requestId, info);
                }
            }
        }

        if(handler != null) {
            handler.removeMessages(MSG_FLUSH);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_DELAY_MS);
        }
    }

    private void saveToPrefs() {
        SharedPreferences.Editor editor = prefs.edit();

        synchronized (pending) {
            // Clearing the editor wipes every stored key at apply time, so the loop below then
            // writes nothing.
            if(pending.size() > MAX_CACHE_SIZE) {
                editor.clear();
                pending.clear();
            }
            for (Map.Entry<String, NetworkInfo2> entry : pending.entrySet()) {
                // Keys already stored but no longer pending are left in storage; only putEvents
                // removes them.
                editor.putString(entry.getKey(), entry.getValue().toJson().toString());
            }
        }

        editor.apply();
    }

    public static class NetworkInfo2 {

        private final String requestId;
        private final String url;
        private final long reqBodyLength;
        private final boolean isSuccess;
        private final int statusCode;
        private final int errorCode;
        private final long respBodyLength;
        private final String message;
        private final long duration;
        private final JSONObject extras;

        public NetworkInfo2(String requestId, String url, long reqBodyLength, boolean isSuccess, int statusCode, int errorCode, long respBodyLength, String message, long duration, JSONObject extras) {
            this.requestId = requestId;
            this.url = url;
            this.reqBodyLength = reqBodyLength;
            this.isSuccess = isSuccess;
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            this.respBodyLength = respBodyLength;
            this.message = message;
            this.duration = duration;
            this.extras = extras;
        }

        public long estimateSize() {
            // A rough size: string lengths plus 200 for fixed fields. Example: id 36, url 60,
            // empty message gives 296; a request that succeeded has no message.
            return requestId.length() + url.length() + (message == null ? 0 : message.length()) + 200L;
        }

        /**
         * Extras are merged at the top level for upload, so an extra named like a fixed field such
         * as url overwrites that field. On error, the fields put so far are returned.
         */
        public JSONObject toFlatJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("request_id", requestId);
                object.put("url", url);
                object.put("req_body_length", reqBodyLength);
                object.put("is_success", isSuccess);
                object.put("status_code", statusCode);
                object.put("error_code", errorCode);
                object.put("resp_body_length", respBodyLength);
                object.put("message", message);
                object.put("duration", duration);
                if(extras != null && extras.length() > 0) {
                    for (Iterator<String> iterator = extras.keys(); iterator.hasNext(); ) {
                        String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                        object.put(key, extras.get(key));
                    }
                }
            } catch (Throwable throwable) {
                DefaultLogger.newLogger().logWithTags(8, TAGS, "NetworkInfo toFlatJson failed", throwable);
            }
            return object;
        }

        /**
         * Extras stay nested here so that fromJson can read them back. A null message is left out,
         * since org.json removes a key put with null, and it comes back as an empty string.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("request_id", requestId);
                object.put("url", url);
                object.put("req_body_length", reqBodyLength);
                object.put("is_success", isSuccess);
                object.put("status_code", statusCode);
                object.put("error_code", errorCode);
                object.put("resp_body_length", respBodyLength);
                object.put("message", message);
                object.put("duration", duration);
                if(extras != null && extras.length() > 0) {
                    object.put("extras", extras);
                }
            } catch (Throwable throwable) {
                DefaultLogger.newLogger().logWithTags(8, TAGS, "NetworkInfo toJson failed", throwable);
            }
            return object;
        }

        /**
         * Missing fields come back as empty strings, zero or false through the opt getters; null
         * is returned for empty input or JSON that cannot be parsed.
         */
        public static NetworkInfo2 fromJson(String jsonString) {
            if(TextUtils.isEmpty(jsonString)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(jsonString);
                return new NetworkInfo2(
                        object.optString("request_id"),
                        object.optString("url"),
                        object.optLong("req_body_length"),
                        object.optBoolean("is_success"),
                        object.optInt("status_code"),
                        object.optInt("error_code"),
                        object.optLong("resp_body_length"),
                        object.optString("message"),
                        object.optLong("duration"),
                        object.optJSONObject("extras")
                );
            } catch (Throwable throwable) {
                DefaultLogger.newLogger().logWithTags(8, TAGS, "NetworkInfo fromJson failed", throwable);
                return null;
            }
        }
    }
}
