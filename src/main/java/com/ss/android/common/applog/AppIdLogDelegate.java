/*
 * Implements ReportControl by forwarding every call to the matching static AppIdReportUtils
 * method, always passing the current DeviceRegisterManager app id, turned into a string with
 * String.valueOf, as the first argument. No state is kept here, so each call reads the app id
 * afresh. AppLogFacade picks this delegate when AppLog.isReportByAppId() is true.
 */
package com.ss.android.common.applog;

import android.content.Context;

import com.bytedance.applog.util.ReportControl;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

import org.json.JSONArray;

public class AppIdLogDelegate implements ReportControl {

    @Override
    public void sendEvent(String eventName, JSONArray jsonArray) {
        com.bytedance.applog.util.AppIdReportUtils.sendEvent(String.valueOf(DeviceRegisterManager.getAppId()), eventName, jsonArray);
    }

    @Override
    public boolean isEnable() {
        return com.bytedance.applog.util.AppIdReportUtils.isEnable(String.valueOf(DeviceRegisterManager.getAppId()));
    }

    @Override
    public void setUserAgent(String bdInstallId) {
        com.bytedance.applog.util.AppIdReportUtils.setUserAgent(String.valueOf(DeviceRegisterManager.getAppId()), bdInstallId);
    }

    @Override
    public void setEnable(boolean enable, Context context) {
        // The context goes through ZeusTransformUtils.wrapperContextForParams with the plugin
        // package name before use. sendLog does the same, and setBlockedKeys applies it to the
        // list.
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        com.bytedance.applog.util.AppIdReportUtils.setEnable(String.valueOf(DeviceRegisterManager.getAppId()), enable, realContext);
    }

    @Override
    public void sendLog(String channel, Context context) {
        Context realContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        com.bytedance.applog.util.AppIdReportUtils.sendLog(String.valueOf(DeviceRegisterManager.getAppId()), channel, realContext);
    }

    @Override
    public void setSessionTimeout(long userId) {
        // The value named userId is handed on unchanged as the session timeout argument for this
        // app id.
        com.bytedance.applog.util.AppIdReportUtils.setSessionTimeout(String.valueOf(DeviceRegisterManager.getAppId()), userId);
    }

    @Override
    public void setBlockedKeys(List<String> blockedEventsList) {
        List realBlockedEvents = (List) ZeusTransformUtils.wrapperContextForParams(blockedEventsList, List.class, "com.bytedance.minigame.transfer.plugin");
        com.bytedance.applog.util.AppIdReportUtils.setBlockedKeys(String.valueOf(DeviceRegisterManager.getAppId()), realBlockedEvents);
    }
}
