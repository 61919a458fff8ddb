/*
 * Immutable description of the registering app. The instance key, the store suffix and the default
 * check all derive from appId, so the app id alone tells apps apart.
 */
package com.bytedance.bdinstall;

import android.content.Context;

/**
 * Who registers: the app's context, id, name, channel and version, as device registration sends
 * them.
 */
public class AppInfo {
    /**
     * May be any Context; InstallManagerImpl takes its application context when it has none of its
     * own.
     */
    private final Context context;
    private final String appId;
    private final String appName;
    private final String channel;
    private final String version;
    private final long versionCode;

    public AppInfo(Context context, String appId, String appName, String channel, String version, long versionCode) {
        this.context = context;
        this.appId = appId;
        this.appName = appName;
        this.channel = channel;
        this.version = version;
        this.versionCode = versionCode;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public long getVersionCode() {
        return versionCode;
    }

    /** The key this app's ids are kept and published under: its app id. */
    public String getInstanceKey() {
        return appId;
    }

    /** Whether this app's install manager is the default one. */
    public boolean isDefaultInstance() {
        return BdInstallFacade.isDefaultImpl(appId);
    }

    /** What a non-default app's separate stores are suffixed with. */
    public String getStoreSuffix() {
        return appId;
    }
}
