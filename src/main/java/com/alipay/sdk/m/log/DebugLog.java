/*
 * Writes one debug line per call; for example, log("init", "tid", 5) writes "init: tid=5".
 */
package com.alipay.sdk.m.log;

import android.util.Log;

/**
 * Debug lines of the SDK: "step: what=value" under the SDK's tag.
 */
public final class DebugLog {

    public static void log(String step, String what, Object value) {
        Log.d("AlipaySdk", step + ": " + what + "=" + value);
    }
}
