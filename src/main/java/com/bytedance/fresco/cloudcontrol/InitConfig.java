/*
 * Immutable holder of the values the cloud control pull is keyed on. They are given once at
 * construction and read through getters.
 */
package com.bytedance.fresco.cloudcontrol;

import android.content.Context;

/**
 * What the cloud control is pulled for: the app's id and version, and the region (1 CN, 2 SG,
 * 3 VA, 4 BOE) that picks the settings server.
 */
public final class InitConfig {
    /**
     * The context is kept as passed and is not converted to the application context.
     */
    private final Context context;
    private final String appId;
    private final String versionName;
    /**
     * The constructor does not check the range, so any int is stored as given.
     */
    private final int region;

    public InitConfig(Context context, String appId, String versionName, int region) {
        this.context = context;
        this.appId = appId;
        this.versionName = versionName;
        this.region = region;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getRegion() {
        return region;
    }
}
