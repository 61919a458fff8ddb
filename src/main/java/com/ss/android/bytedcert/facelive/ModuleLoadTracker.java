/*
 * Pairs a markStart call with a later finish or recordDuration call for the same step name,
 * measures the wall-clock time between them and sends one face_detection_step event through the
 * flow. Start times are kept in a map keyed by step and are removed once they are reported.
 */
package com.ss.android.bytedcert.facelive;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of one liveness launch (permission check, model load...) and reports each step
 * through the flow's events.
 */
public class ModuleLoadTracker {
    private final FaceDetectFlow flow;
    private final Map<String, Long> starts = new HashMap<>();

    public ModuleLoadTracker(FaceDetectFlow flow) {
        this.flow = flow;
    }

    public void markStart(String step) {
        starts.put(step, System.currentTimeMillis());
    }

    public void finish(String step, boolean success) {
        report(step, success, false);
    }

    public void recordDuration(String step, boolean success, boolean min30) {
        report(step, success, min30);
    }

    private void report(String step, boolean success, boolean min30) {
        // Removing the entry pairs each start with one report. A second report for the same step,
        // or a report with no start, sends a duration of 0.
        Long start = starts.remove(step);
        JSONObject params = new JSONObject();
        try {
            params.put("step", step);
            params.put("result", success ? 1 : 0);
            params.put("duration", start == null ? 0 : System.currentTimeMillis() - start);
            // over_30_min is 1 only when recordDuration was called with min30 true; finish always
            // sends 0.
            params.put("over_30_min", min30 ? 1 : 0);
        } catch (Exception ignored) {
        }
        flow.onEvent("face_detection_step", params);
    }
}
