/*
 * Records request and response times for each named step, keeping a stack of open records and a
 * deque of finished ones, and renders the finished ones as JSON. Callers push a TimingRecord when
 * a step starts and pop it when it ends. Popping moves the record to finishedSpans, so records are
 * closed in reverse order of pushing. toJson reports only finished records, and copy returns a
 * deep copy of both deques.
 */
package com.bytedance.retrofit2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimingTracker {
    /**
     * Open records, with the most recently pushed at the head, which is where peekSpan and popSpan
     * act.
     */
    public Deque<TimingRecord> activeSpans = new ArrayDeque();
    /**
     * Finished records, pushed at the head, so iteration and the JSON detail array run from the
     * latest finished to the earliest; popping A then B gives detail [B, A].
     */
    public Deque<TimingRecord> finishedSpans = new ArrayDeque();

    public void pushSpan(TimingRecord timingSpan) {
        this.activeSpans.push(timingSpan);
    }

    public TimingRecord peekSpan() {
        // Returns null when no record is open, because ArrayDeque.peek returns null on an empty
        // deque instead of throwing.
        return (TimingRecord) ZeusTransformUtils.preCheckCast(this.activeSpans.peek(), TimingRecord.class, "com.bytedance.minigame.transfer.plugin");
    }

    public TimingRecord popSpan() {
        try {
            TimingRecord timingRecord = (TimingRecord) ZeusTransformUtils.preCheckCast(this.activeSpans.pop(), TimingRecord.class, "com.bytedance.minigame.transfer.plugin");
            this.finishedSpans.push(timingRecord);
            return timingRecord;
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public int size() {
        // Counts open records only, not finished ones.
        return this.activeSpans.size();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        JSONArray details = new JSONArray();
        new HashMap();
        long reqTotal = 0;
        long rspTotal = 0;
        for (Object obj : this.finishedSpans) {
            TimingRecord timingRecord = (TimingRecord) ZeusTransformUtils.preCheckCast(obj, TimingRecord.class, "com.bytedance.minigame.transfer.plugin");
            JSONObject entry = new JSONObject();
            entry.put("name", timingRecord.name);
            long reqElapsed = TimeUtils.elapsedMillis(timingRecord.reqStartTime, timingRecord.reqEndTime);
            // Only positive durations add to the totals, but each entry still gets its raw value;
            // for example, req values 12 and -1 give entries 12 and -1 with req_total 12.
            if (reqElapsed > 0) {
                reqTotal += reqElapsed;
            }
            entry.put("req", reqElapsed);
            long rspElapsed = TimeUtils.elapsedMillis(timingRecord.rspStartTime, timingRecord.rspEndTime);
            if (rspElapsed > 0) {
                rspTotal += rspElapsed;
            }
            entry.put("rsp", rspElapsed);
            // Records without an error get no "ex" key at all rather than a null value.
            if (timingRecord.errorMessage != null) {
                entry.put("ex", timingRecord.errorMessage);
            }
            details.put(entry);
        }
        result.put("detail", details);
        result.put("req_total", reqTotal);
        result.put("rsp_total", rspTotal);
        return result;
    }

    public TimingTracker copy() {
        TimingTracker timingTracker = new TimingTracker();
        timingTracker.activeSpans = new ArrayDeque();
        // Iterating from head to tail and appending at the tail keeps the original order, and
        // copying each record means later changes to one tracker do not affect the other.
        for (Object obj : this.activeSpans) {
            TimingRecord timingRecord = (TimingRecord) ZeusTransformUtils.preCheckCast(obj, TimingRecord.class, "com.bytedance.minigame.transfer.plugin");
            timingTracker.activeSpans.addLast(timingRecord.copy());
        }
        timingTracker.finishedSpans = new ArrayDeque();
        for (Object obj : this.finishedSpans) {
            TimingRecord timingRecord = (TimingRecord) ZeusTransformUtils.preCheckCast(obj, TimingRecord.class, "com.bytedance.minigame.transfer.plugin");
            timingTracker.finishedSpans.addLast(timingRecord.copy());
        }
        return timingTracker;
    }

    public static class TimingRecord {
        /**
         * -1 marks a timestamp that has not been set; the constructor sets only reqStartTime.
         */
        public long reqStartTime = -1;
        public long reqEndTime = -1;
        public long rspStartTime = -1;
        public long rspEndTime = -1;
        public String errorMessage = null;
        public String name;
        public boolean async;

        TimingRecord(String name, boolean async, long reqStartTime) {
            this.name = name;
            this.async = async;
            this.reqStartTime = reqStartTime;
        }

        public TimingRecord copy() {
            // Every field is carried over, so the copy gives the same durations and error message
            // in toJson.
            TimingRecord timingRecord = new TimingRecord(this.name, this.async, this.reqStartTime);
            timingRecord.reqEndTime = this.reqEndTime;
            timingRecord.rspStartTime = this.rspStartTime;
            timingRecord.rspEndTime = this.rspEndTime;
            timingRecord.errorMessage = this.errorMessage;
            return timingRecord;
        }
    }
}
