/*
 * Builds analytics log records and hands them to one ReportControl, chosen once when the singleton
 * is created: the app-id delegate if AppLog.isReportByAppId() is true, otherwise Provider.
 * logEvent first checks isEnable and copies the caller's extra JSON. It then shapes the copy into
 * either an event_v3 record or a classic event record, adds user and session fields from AppLog,
 * and sends a one-element array through sendPayload. The other public methods forward straight to
 * the delegate, some after passing their argument through
 * ZeusTransformUtils.wrapperContextForParams.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.util.ReportControl;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AppLogFacade
 * @Description: Applog 组件外观类
 */
public class AppLogFacade {

    public static final String EVENT = "event";

    public static final String EVENT_V3 = "event_v3";

    public static final String LAUNCH = "launch";

    public static final String TERMINATE = "terminate";

    public static final String ITEM_IMPRESSION = "item_impression";

    public static final String LOG_DATA = "log_data";

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a half-built instance
     * to another thread.
     */
    private volatile static AppLogFacade instance = null;

    private ReportControl delegate;

    public static AppLogFacade getInstance() {
        if (instance == null) {
            synchronized (AppLogFacade.class) {
                if (instance == null) {
                    instance = new AppLogFacade();
                }
            }
        }
        return instance;
    }

    /**
     * The delegate choice is fixed here. A later change in AppLog.isReportByAppId() does not
     * affect an instance that already exists.
     */
    private AppLogFacade() {
        if (AppLog.isReportByAppId()) {
            delegate = new AppIdLogDelegate();
        } else {
            delegate = new Provider();
        }
    }

    public void sendPayload(String eventName, JSONArray jsonArray) {
        delegate.sendEvent(eventName, jsonArray);
    }

    public void logEvent(String category, String tag, String label, long nValue, long extValue, long userId, long timeMillis, JSONObject extra) {
        // When reporting is disabled, nothing is built or sent.
        if (!isEnable()) {
            return;
        }
        JSONObject extraJson = null;
        if(extra !=null){
            // Copying through toString and re-parsing leaves the caller's object unchanged, which
            // matters because the event_v3 branch removes keys from the copy. If parsing fails,
            // the copy stays null and an empty object is used instead.
            String json = extra.toString();
            try {
                extraJson = new JSONObject(json);
            } catch (JSONException e) {
            }
        }
        if(extraJson ==null) {
            extraJson = new JSONObject();
        }
        // For classic events, the fields are added into the copied extra object itself, so extra
        // keys sit beside category and tag; event_v3 wraps them under params instead. Example:
        // category "event_v3", tag "click" and extra {"nt":4,"a":1} give
        // {"nt":4,"event":"click","params":{"a":1},"local_time_ms":t,...}, sent as event_v3.
        // Category "umeng" with the same extra gives
        // {"nt":4,"a":1,"category":"umeng","tag":"click",...}, sent as event.
        JSONObject logDataOut = extraJson;
        String eventType = EVENT;
        if (EVENT_V3.equals(category)) {
            logDataOut = new JSONObject();
            eventType = EVENT_V3;
        }
        try {
            if (EVENT_V3.equals(category)) {
                if (extraJson.has("nt")) {
                    logDataOut.put("nt", extraJson.optInt("nt"));
                }

                // nt and _event_v3 are removed from params whether or not they were present.
                // ab_sdk_version moves to the top level only when present.
                extraJson.remove("nt");
                extraJson.remove("_event_v3");

                if (extraJson.has("ab_sdk_version")) {
                    logDataOut.put("ab_sdk_version", extraJson.optString("ab_sdk_version"));
                    extraJson.remove("ab_sdk_version");
                }
                logDataOut.put("event", tag);
                logDataOut.put("params", extraJson);
                logDataOut.put("local_time_ms", timeMillis);
            } else {
                logDataOut.put("category", category);
                logDataOut.put("tag", tag);
                if (!TextUtils.isEmpty(label)) {
                    logDataOut.put("label", label);
                }
                // A zero value and an empty label are left out rather than written.
                if (nValue != 0) {
                    logDataOut.put("value", nValue);
                }
                if (extValue != 0) {
                    logDataOut.put("ext_value", extValue);
                }
            }

            // Only positive user ids are written. session_id and datetime go on every record, with
            // datetime formatted from the same timeMillis.
            if (userId > 0) {
                logDataOut.put("user_id", userId);
            }

            String uniqueId = AppLog.getUserUniqueId();
            if (!TextUtils.isEmpty(uniqueId)) {
                logDataOut.put("user_unique_id", uniqueId);
            }
            logDataOut.put("session_id", AppLog.getSessionId());
            logDataOut.put("datetime", AppLog.formatDateTime(timeMillis));

        } catch (JSONException e) {
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(logDataOut);
        sendPayload(eventType, jsonArray);
    }

    public boolean isEnable() {
        return delegate.isEnable();
    }

    public void setUniqueId(String bdInstallId) {
        delegate.setUserAgent(bdInstallId);
    }

    /**
     * Synchronized so that concurrent enable changes through this method reach the delegate one at
     * a time.
     */
    public synchronized void setEnable(boolean enable, Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        delegate.setEnable(enable, realContext);
    }

    public void setChannel(String channel, Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        delegate.sendLog(channel, realContext);
    }

    private void setUserId(long userId) {
        delegate.setSessionTimeout(userId);
    }

    public void setBlockedEvents(List<String> blockedEvents) {
        List realBlockedEvents = (List) ZeusTransformUtils.wrapperContextForParams(blockedEvents, List.class, "com.bytedance.minigame.transfer.plugin");
        delegate.setBlockedKeys(realBlockedEvents);
    }
}
