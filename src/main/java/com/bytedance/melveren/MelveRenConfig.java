/*
 * Declares the values and callbacks a host must supply: identity such as device id, app id and
 * region, domains, headers and preload hosts for requests, and hooks for stats, monitoring,
 * events, cookies and stored integer settings. Deprecated members stay in the contract, so every
 * implementation still has to provide them.
 */
package com.bytedance.melveren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public interface MelveRenConfig {
    @Deprecated
    String getChannel();

    @Deprecated
    Map<String, String> getCommonParams();

    String getDeviceId();

    String[] getDomains();

    @Deprecated
    String getVersionName();

    @Deprecated
    void recordStats(JSONObject data, boolean flag);

    @Deprecated
    void saveConfig(Context context, JSONObject data);

    @Deprecated
    String getSettingString(int id, String value);

    String getRegion();

    ArrayList<String> getPreloadHosts();

    Map<String, String> getExtraHeaders();

    @Deprecated
    boolean isPersistEnabled();

    /**
     * Values use a wildcard type, so an implementation must check each value's type before casting
     * it.
     */
    void applyParams(Context context, Map<String, ?> params);

    Context getContext();

    int getAppId();

    void onColdStartFinish();

    void setHostName(String hostName);

    @Deprecated
    int getErrorCode(Throwable throwable, String[] values);

    void monitorLogSend(String logType, JSONObject data);

    boolean isDebug();

    void reportEvent(Context context, String event_name, String event_id, JSONObject category);

    String getCookie(Context appContext, String host, String key);

    int getIntValue(Context context, String key, int defaultValue);

    /**
     * The suffix of the API hosts, such as ".example.com".
     */
    String getHostSuffix();

    /**
     * The suffix of the CDN hosts.
     */
    String getCdnHostSuffix();
}
