/*
 * Base class for tracked events that are reported and then cleared. report builds the parameters,
 * sends them to the AppInfo's event reporter, logs the report, then calls reset.
 */
package com.bytedance.bdinstall.event.model;

import android.text.TextUtils;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.Logger2;

import org.json.JSONObject;

public abstract class TrackableEvent {
    public abstract JSONObject buildParams();

    public abstract void reset();

    public void report(AppInfo appInfo, final String event) {
        // buildParams runs before the null check, so it is called even when no reporter exists. In
        // that case reset is skipped and the state is kept.
        JSONObject params = buildParams();
        if (appInfo == null || appInfo.getEventReporter() == null) {
            return;
        }
        appInfo.getEventReporter().onEvent(event, params);
        // An empty or null event name only suppresses logging; the event is still sent to the
        // reporter.
        if (!TextUtils.isEmpty(event)) {
            Logger2.d("EventTracking# " + event + appInfo.getLogSuffix() + ", " + params);
        }
        reset();

        if (!TextUtils.isEmpty(event)) {
            Logger2.d("EventTracking# " + event + appInfo.getLogSuffix() + " reset.");
        }
    }
}
