/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the app log service that the plug-in offers the host.
 */
package com.bytedance.minigame.transfer.sdk.api.applog;

import org.json.JSONObject;

import java.util.Map;

public interface IApiAppLogService {
    void addHeaderCustom(String key, Object value);

    void addHeaderCustom(Map<String, Object> map);

    void onEvent(String eventName, JSONObject params);
}
