/*
 * Contract for host-app details: name, host whitelist and blacklist, aid, AB SDK versions, and
 * monitoring events.
 */
package com.bytedance.frameworks.baselib.network.http.ok3;

import java.util.List;

public interface HostAppInfo {

    String getAppName();

    String[] getHostWhitelist();

    String[] getHostBlacklist();

    int getAid();

    List<String> getAbSdkVersion();

    void sendAppMonitorEvent(String event, String content);
}
