/*
 * Declares the callbacks the Cronet engine needs from its host app. These cover debug logging,
 * forwarding monitor events, and the ids and version strings of the app, device and user that the
 * engine attaches to its traffic.
 */
package com.bytedance.frameworks.baselib.network.http.cronet;

/**
 * What the Cronet engine asks of the host app: logging, monitor events and the app's ids.
 */
public interface ICronetDepend {
    /**
     * Lets the engine skip building debug messages when it returns false.
     */
    boolean loggerDebug();

    void loggerD(String tag, String info);

    void sendAppMonitorEvent(String logContent, String logType);

    String getIId();

    String getDeviceId();

    String getUserId();

    String getAppName();

    String getSdkVersion();

    String getVersionCode();

    String getVersionName();

    String getUpdateVersionCode();

    String getManifestVersionCode();

    String getUUID();

    String getChannel();

    String getOpenUdid();

    String getSdkAppId();

    String getAppId();

    String getBypassBOEJSON();
}
