/*
 * Immutable Gson model of the check's common part. Its fields are set once in the constructor and
 * have no getters, so they are only ever serialized. aid is a long, as in GeckoDebugInfo.
 */
package com.bytedance.geckox.model;

import com.google.gson.annotations.SerializedName;

/**
 * The app and device that a check is for.
 */
public class Common {
    @SerializedName("aid")
    private final long aid;
    @SerializedName("app_version")
    private final String appVersion;
    @SerializedName("device_id")
    private final String deviceId;
    @SerializedName("app_name")
    private final String appName;
    @SerializedName("ac")
    private final String ac;

    public Common(long aid, String appVersion, String deviceId, String appName, String ac) {
        this.aid = aid;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.appName = appName;
        this.ac = ac;
    }
}
