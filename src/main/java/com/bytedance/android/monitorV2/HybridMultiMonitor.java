/*
 * Process-wide singleton that holds the monitor's state provider and passes custom events on to
 * DataReporter; the exception handler and report interceptor are inert here, so callers must
 * handle a null handler.
 */
package com.bytedance.android.monitorV2;

import com.bytedance.android.monitorV2.event.CustomEvent;
import com.bytedance.android.monitorV2.info.ErrorCallback;
import com.bytedance.android.monitorV2.state.StateManager;
import com.bytedance.android.monitorV2.state.StateProvider;

import org.json.JSONObject;

/**
 * The hybrid monitor's entry: it holds the monitor's settings (bids, switches, sample rates) and
 * hands custom events to {@link DataReporter}, which samples and reports them.
 */
public class HybridMultiMonitor {

    private static volatile HybridMultiMonitor instance;

    /**
     * Taken once from StateManager when the monitor is built, so every caller sees the same
     * provider.
     */
    private final StateProvider hybridSettingManager = StateManager.getInstance();

    public static HybridMultiMonitor getInstance() {
        // Uses double-checked locking: the volatile field makes a fully built instance visible to
        // other threads, and the second check inside the lock stops two threads that both saw null
        // from creating two.
        if (instance == null) {
            synchronized (HybridMultiMonitor.class) {
                if (instance == null) {
                    instance = new HybridMultiMonitor();
                }
            }
        }
        return instance;
    }

    public StateProvider getHybridSettingManager() {
        return hybridSettingManager;
    }

    /** The plug-in hands the monitor no exception handler: errors stop at the internal_error report. */
    public ErrorCallback getExceptionHandler() {
        return null;
    }

    /** Reports a custom event (off the caller's thread). */
    public void customReport(CustomEvent event) {
        DataReporter.INSTANCE.submitCustomData(event);
    }

    /** The plug-in registers no report interceptor, so a report goes on unchanged. */
    public void notifyReportInterceptor(String serviceName, String eventType, String containerName, JSONObject logInfo) {
    }
}
