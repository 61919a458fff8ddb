/*
 * Holds the latest device token for one AppInfo instance: the constructor subscribes to the
 * "device_token" value for its instance key in SettingsStore.
 */
package com.bytedance.bdinstall;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

final class DeviceTokenHolder extends BaseRequestHeaders implements SettingsStore.ValueChangeListener {
    /**
     * volatile so that a write from the store callback is seen by getDeviceToken on any thread.
     */
    private volatile String deviceToken;

    public DeviceTokenHolder(AppInfo appInfo) {
        SettingsStore.getInstance((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                .observe(appInfo.getInstanceKey(), "device_token", this);
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public void setDeviceToken(String deviceToken, TokenSource source) {
        this.deviceToken = deviceToken;
    }

    @Override
    public void onValueChanged(String newValue, String key) {
        // Store updates carry no source, so null is passed.
        setDeviceToken(newValue, null);
    }
}
