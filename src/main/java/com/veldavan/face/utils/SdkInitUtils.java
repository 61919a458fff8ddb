/*
 * Writes one "sdkInitStep" event per start step into the record service, with the step's name
 * stored under the key "step".
 */
package com.veldavan.face.utils;

import com.veldavan.face.log.RecordService;

/**
 * Records the steps of the SDK's start in the event log.
 */
public class SdkInitUtils {
    public static final String STEP_FLOW = "flow";

    public static void recordStep(String step) {
        RecordService.getInstance().recordEvent(2, "sdkInitStep", "step", step);
    }
}
