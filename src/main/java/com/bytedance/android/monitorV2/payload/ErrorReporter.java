/*
 * Turns internal exceptions into an "internal_error" event carrying a description and the full
 * stack trace text. It then hands the throwable to the monitor's exception callback when one is
 * registered.
 */
package com.bytedance.android.monitorV2.payload;

import com.bytedance.android.monitorV2.EventReporter;
import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.info.ErrorCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
    public static void reportError(String desc, Throwable throwable) {
        Map<String, String> extras = new HashMap<>();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace is rendered to text so it can travel in the String-valued extras map.
        throwable.printStackTrace(pw);
        extras.put("error_error_msg", sw.toString());
        extras.put("error_desc", desc);
        EventReporter.INSTANCE.report(null, "internal_error", extras, null);

        ErrorCallback callback = HybridMultiMonitor.getInstance().getExceptionHandler();
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * For catch blocks with nothing specific to say; the description is fixed to "default_handle".
     */
    public static void reportDefaultError(Throwable throwable) {
        reportError("default_handle", throwable);
    }
}
