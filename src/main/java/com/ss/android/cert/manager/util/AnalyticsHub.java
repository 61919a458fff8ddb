/*
 * Static state and helpers for the cert SDK's analytics. The four static tags are shared by every
 * caller, and onEvent copies them into each event; every other reporting method ends in onEvent.
 * init resets the tags to empty. reportException and reportCertEvent first fill their own fields
 * into the JSON and then hand it to onEvent, and reportException also forwards the raw exception
 * to the status adapter.
 */
package com.ss.android.cert.manager.util;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.ErrorReporter;
import com.ss.android.cert.manager.api.EventListener;
import com.ss.android.cert.manager.result.CertResponse;

import org.json.JSONObject;

/**
 * Cert analytics: every event goes to the monitor adapter of CertAdapterManager, tagged with the
 * current flow and stage. Events are dropped while no monitor adapter is set.
 */
public class AnalyticsHub {
    /**
     * Shared unsynchronized state: the next event carries whatever value a caller set last.
     */
    public static String flowTag = "";
    public static String flowSubTag = "";
    public static String currentStage = "";
    public static String lastStage = "";

    public static void init() {
        flowTag = "";
        flowSubTag = "";
        currentStage = "";
        lastStage = "";
    }

    public static void onEvent(String event, JSONObject params) {
        // The caller's JSONObject is filled in place, not copied.
        JSONObject data = params == null ? new JSONObject() : params;
        try {
            // If the caller already set flow_tag, both flow tags stay as the caller gave them.
            if (!data.has("flow_tag")) {
                data.put("flow_tag", flowTag);
                data.put("flow_sub_tag", flowSubTag);
            }
            // The stage fields, by contrast, are always overwritten with the shared values.
            data.put("current_stage", currentStage);
            data.put("last_stage", lastStage);
        } catch (Exception e) {
            CertLogger.e("AnalyticsHub", "onEvent", e);
        }
        CertLogger.d("AnalyticsHub", event + " " + data);
        EventListener monitor = CertAdapterManager.getInstance().getMonitorAdapter();
        if (monitor != null) {
            monitor.onEvent(event, data);
        }
    }

    public static void reportEvent(String event) {
        onEvent(event, new JSONObject());
    }

    public static void reportException(Throwable exception, int errorCode) {
        JSONObject data = new JSONObject();
        try {
            // A null exception still reports the error code, only without a stack trace or
            // message.
            if (exception != null) {
                data.put("exception_stack_trace", CertLogger.getStackTraceString(exception));
                data.put("exception_msg", exception.getMessage());
            }
            data.put("error_code", errorCode);
        } catch (Exception e) {
            CertLogger.e("AnalyticsHub", "reportException", e);
        }
        onEvent("byted_cert_sdk_exception", data);
        // The exception goes out twice: once as an analytics event and, when a status adapter is
        // set, once directly to it.
        ErrorReporter reporter = CertAdapterManager.getInstance().getStatusAdapter();
        if (reporter != null) {
            reporter.reportError(exception, errorCode);
        }
    }

    /**
     * Adds the outcome of a flow step (result, codes, log id), the report level and an extra
     * message to the params.
     */
    public static void reportCertEvent(String event, CertResponse status, Integer level, JSONObject params, String otherMessage) {
        JSONObject data = params == null ? new JSONObject() : params;
        try {
            if (status != null) {
                // Success is sent as 1 and failure as 0.
                data.put("result", status.success ? 1 : 0);
                data.put("error_code", status.errorCode);
                data.put("error_msg", status.errorMsg);
                data.put("detail_error_code", status.detailErrorCode);
                data.put("detail_error_msg", status.detailErrorMsg);
                data.put("log_id", status.logId);
            }
            // A null level or a null other message adds no key.
            if (level != null) {
                data.put("event_level", level);
            }
            if (otherMessage != null) {
                data.put("other_message", otherMessage);
            }
        } catch (Exception e) {
            CertLogger.e("AnalyticsHub", "reportCertEvent", e);
        }
        onEvent(event, data);
    }
}
