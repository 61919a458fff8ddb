/*
 * Implements ReportControl by forwarding every call to AppIdReportUtils, with the default app
 * log's app id as the first argument. The id is fetched fresh in each call, so nothing is kept
 * here and a change of that id shows on the next call.
 */
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.applog.util.AppIdReportUtils;
import com.bytedance.applog.util.ReportControl;

import java.util.List;

import org.json.JSONArray;

/**
 * The report control when events are not reported per app id: every call goes to the default app
 * log, under its own app id.
 */
final class Provider implements ReportControl {

    private static String appId() {
        // Read on every call rather than cached, so the forwarding methods below always target the
        // current id.
        return com.bytedance.applog.AppLogFacade.getAppId();
    }

    @Override
    public void setEnable(boolean enable, Context context) {
        AppIdReportUtils.setEnable(appId(), enable, context);
    }

    @Override
    public boolean isEnable() {
        return AppIdReportUtils.isEnable(appId());
    }

    @Override
    public void setUserAgent(String userAgent) {
        AppIdReportUtils.setUserAgent(appId(), userAgent);
    }

    @Override
    public void setSessionTimeout(long timeout) {
        AppIdReportUtils.setSessionTimeout(appId(), timeout);
    }

    @Override
    public void sendLog(String event, Context context) {
        AppIdReportUtils.sendLog(appId(), event, context);
    }

    @Override
    public void sendEvent(String eventName, JSONArray eventValues) {
        AppIdReportUtils.sendEvent(appId(), eventName, eventValues);
    }

    @Override
    public void setBlockedKeys(List<String> blocklist) {
        AppIdReportUtils.setBlockedKeys(appId(), blocklist);
    }
}
