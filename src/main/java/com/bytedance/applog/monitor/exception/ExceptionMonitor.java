/*
 * Process-wide singleton that feeds each recorded event into a count window and a byte window,
 * whose callbacks turn a breach into a report. reportOversizedEvent builds its report directly.
 * Every report goes through report, which reads the volatile sink once and drops the report when
 * no sink is set.
 */
package com.bytedance.applog.monitor.exception;

import com.bytedance.applog.monitor.v3.StageEventType;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the events the app log collects through two windows: too many events within a window
 * (HighFrequency) and too many bytes within a window (LargeSize), and reports each, like an event
 * cut for its size (OutOfDataBoundary), to the sink that the app log sets. Without a sink it is off.
 */
public class ExceptionMonitor {

    private static final long WINDOW_MS = 10 * 1000L;
    private static final long MAX_EVENTS = 100;
    /**
     * Limits are 100 events or 512 KiB (524288 bytes) per 10-second window.
     */
    private static final long MAX_BYTES = 512 * 1024L;

    private static final ExceptionMonitor INSTANCE = new ExceptionMonitor();

    private volatile ExceptionSink sink;

    /**
     * The window calls this lambda with its collected data, which becomes the report's detail map.
     */
    private final FrequencyWindow frequencyWindow = new FrequencyWindow(WINDOW_MS, MAX_EVENTS,
            counts -> report(ExceptionType.HighFrequency, "more than " + MAX_EVENTS + " events in " + WINDOW_MS + " ms", counts));

    private final SizeWindow sizeWindow = new SizeWindow(WINDOW_MS, MAX_BYTES,
            sizes -> report(ExceptionType.LargeSize, "more than " + MAX_BYTES + " bytes in " + WINDOW_MS + " ms", sizes));

    public static ExceptionMonitor getInstance() {
        return INSTANCE;
    }

    public void setSink(ExceptionSink sink) {
        this.sink = sink;
    }

    public boolean isEnabled() {
        return sink != null;
    }

    public void recordEvent(StageEventType type, String name, long timestamp, long size) {
        // Events are recorded into both windows even without a sink; only the report step checks
        // for one.
        frequencyWindow.add(type, name, timestamp);
        sizeWindow.add(type, name, timestamp, size);
    }

    public void reportOversizedEvent(StageEventType type, String event, String params, int maxSize) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("event_type", type.getLabel());
        detail.put("event", event);
        // size is the params string's char count rather than its encoded byte count, and 0 for
        // null params.
        detail.put("size", params == null ? 0 : params.length());
        report(ExceptionType.OutOfDataBoundary, "params over " + maxSize + " bytes", detail);
    }

    private void report(ExceptionType type, String exception, Map<String, ?> detail) {
        // Copying the volatile field to a local means a sink cleared by another thread between the
        // check and the call cannot cause a null dereference.
        ExceptionSink current = sink;
        if (current != null) {
            current.report(ExceptionScene.DataCollection, type, ExceptionLevel.Notice, exception, detail);
        }
    }
}
