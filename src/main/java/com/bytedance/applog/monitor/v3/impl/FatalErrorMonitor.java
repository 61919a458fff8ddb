/*
 * Collects SDK fatal errors as records in a list and hands them out as sdk_fatal JSON events when
 * polled. recordError checks sampling against the quota and drops the oldest record once more than
 * 100 are held. pollEvents drains records in list order, removing each one, until a size budget
 * runs out, and appendEvents copies the polled JSON objects into an array. clearCache sets the
 * quota to zero, after which pollEvents returns no events.
 */
package com.bytedance.applog.monitor.v3.impl;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.applog.monitor.v3.EventCache;
import com.bytedance.applog.monitor.v3.EventUtils;
import com.bytedance.applog.monitor.v3.LimitUtils;
import com.bytedance.applog.monitor.v3.MonitorConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FatalErrorMonitor implements EventCache<JSONObject> {

    private MonitorConfig context;

    /**
     * Represents one captured error. The class name and stack are set together or not at all, and
     * toJson and size branch on whether the class name is empty.
     */
    private static class ErrorRecord {

        private String message;
        private String className;
        private String stack;

        public ErrorRecord(String message, String className, String stack) {
            this.message = message;
            this.className = className;
            this.stack = stack;
        }

        public ErrorRecord(String message) {
            this.message = message;
        }

        /**
         * The timestamp, event id and datetime are taken when toJson runs, which is during
         * pollEvents, not when the error was recorded.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("event", "sdk_fatal");

                JSONObject params = new JSONObject();
                params.put("message", this.message);
                if (!TextUtils.isEmpty(className)) {
                    params.put("class", className);
                    params.put("stack", stack);
                }
                json.put("params", params);

                json.put("local_time_ms", System.currentTimeMillis());
                json.put("event_id", EventUtils.nextAltId());
                json.put("datetime", EventUtils.formatNow());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Estimates the serialized size as fixed overheads plus the string lengths. pollEvents
         * subtracts this estimate from its capacity budget.
         */
        public long size() {
            if (TextUtils.isEmpty(className)) {
                return 21 + 22 + message.length();
            }

            return 31 + 20 + 14 + className.length() + stack.length() + message.length();
        }
    }

    /**
     * This is a copy-on-write list, so pollEvents can remove entries while iterating its snapshot,
     * and additions from recordError don't disturb an iteration already in progress.
     */
    private final List<ErrorRecord> errors = new CopyOnWriteArrayList<>();
    private final int maxStored = 100;
    /**
     * Only clearCache changes this value. At zero or below, pollEvents returns no events.
     */
    private int quota = 10000;

    public FatalErrorMonitor(MonitorConfig context) {
        this.context = context;
    }

    @Override
    public void init(Context context, HandlerThread workerThread, String uuid) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void clearCache() {
        quota = 0;
    }

    @Override
    public void putEvents(Map<String, JSONObject> records) {
        Map<String, JSONObject> records1 = (Map<String, JSONObject>) ZeusTransformUtils.wrapperContextForParams(records, Map.class, "com.bytedance.minigame.transfer.plugin");

    }

    @Override
    public Pair<Map<String, JSONObject>, Long> pollEvents(long capacity) {
        if (quota <= 0) {
            return new Pair<>(null, capacity);
        }

        Map<String, JSONObject> result = new HashMap<>();
        int i = 0;
        // Keys are the positions 0, 1, 2 within this poll only, so the same keys appear again in
        // later polls.
        for (Object error2 : errors) {
            ErrorRecord error = (ErrorRecord) ZeusTransformUtils.preCheckCast(error2, ErrorRecord.class, "com.bytedance.minigame.transfer.plugin");
            result.put(String.valueOf(i++), error.toJson());
            // Each record is removed before its size is charged, so the record that pushes the
            // budget to zero or below is still returned. For example, with capacity 100 and sizes
            // 60 then 70, both records are returned and removed, leaving -30, and the loop stops.
            errors.remove(error);

            capacity -= error.size();
            if (capacity <= 0) {
                break;
            }
        }

        // The capacity returned is what remains after charging, and it may be negative.
        return new Pair<>(result, capacity);
    }

    @Override
    public void appendEvents(Map<String, JSONObject> records, JSONArray array) {
        for (Object value : ((Map<String, JSONObject>) ZeusTransformUtils.wrapperContextForParams(records, Map.class, "com.bytedance.minigame.transfer.plugin")).values()) {
            array.put((JSONObject) ZeusTransformUtils.preCheckCast(value, JSONObject.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    public void recordError(String message, Throwable throwable) {
        // LimitUtils decides from the current quota against 10000 whether this error is kept;
        // errors it rejects are dropped.
        if (!LimitUtils.shouldSample(quota, 10000)) {
            return;
        }
        if (throwable != null) {
            // getCanonicalName can return null, for example for anonymous classes. In that case
            // the record is handled like one without a throwable, so toJson omits class and stack
            // and size uses the short estimate.
            errors.add(new ErrorRecord(message, throwable.getClass().getCanonicalName(), buildStackTrace(throwable)));
        } else {
            errors.add(new ErrorRecord(message));
        }

        // Removing from the front drops the oldest record.
        if (errors.size() > maxStored) {
            errors.remove(0);
        }
    }

    /**
     * Walks the whole cause chain, then removes whitespace and vertical bars and keeps at most the
     * first 200 characters of the result.
     */
    private String buildStackTrace(Throwable error) {
        StringBuilder sb = new StringBuilder();
        Throwable toPrint = error;
        while (toPrint != null) {
            appendThrowable(sb, toPrint);
            toPrint = toPrint.getCause();
        }

        return sb.toString().replaceAll("[\\s|\\n]", "").length() <= 200 ? sb.toString().replaceAll("[\\s|\\n]", "") : sb.toString().replaceAll("[\\s|\\n]", "").substring(0, 200);
    }

    /**
     * Writes the same text printStackTrace would print, with toString followed by one "\n\tat"
     * line per frame. The newlines and tabs are removed again by buildStackTrace.
     */
    private void appendThrowable(StringBuilder sb, Throwable throwable) {
        sb.append(throwable.toString());
        StackTraceElement[] trace = throwable.getStackTrace();
        for (StackTraceElement element : trace) {
            sb.append("\n\tat ");
            sb.append(element);
        }
    }
}
