/*
 * Keeps a device token in preference storage and reads it back. saveDeviceToken writes to the
 * given config's app preferences when it can, and always to a SettingsStore entry keyed by the app
 * id. getDeviceToken reads from whichever config was stored last, so a save can change where later
 * reads look.
 */
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

import com.volcengine.zeus.transform.ZeusTransformUtils;

final class DeviceTokenStore extends BaseRequestHeaders {
    private volatile AppInfo appConfig;
    private final Context mContext;
    private volatile InstallConfig config;

    public DeviceTokenStore(AppInfo appInfo, InstallConfig installConfig) {
        appConfig = appInfo;
        // The context from appInfo is wrapped and cast-checked through ZeusTransformUtils, twice
        // under the same key, before use.
        mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        config = installConfig;
    }

    @Override
    public void saveDeviceToken(String str, InstallConfig installConfig) {
        // Replaces the config that later getDeviceToken calls read through; a null one keeps the current.
        config = installConfig != null ? installConfig : config;
        // A null config skips the app-preferences write, but the SettingsStore write below still
        // runs.
        if (installConfig != null) {
            SharedPreferences preferences = installConfig.getAppPreferences(appConfig);
            if (preferences != null) {
                preferences.edit().putString("device_token", str).apply();
            }
        }
        // This write happens on every save, keyed by app id.
        SettingsStore.getInstance(mContext).putString(appConfig.getAppId(), "device_token", str);
    }

    @Override
    public String getDeviceToken() {
        // The result is null when no token is stored; config must be non-null, so the constructor
        // must receive one.
        return config.getPreferences(mContext).getString("device_token", null);
    }
}
