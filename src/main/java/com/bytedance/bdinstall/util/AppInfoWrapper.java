/*
 * Gives one read interface over either an AppInfo or an AppInfo2. Each constructor sets only its
 * own field and leaves the other null. Every getter reads appInfo when it is set, otherwise
 * appInfoSource, otherwise returns null for strings or 0 for numbers. A wrapper built from a null
 * argument therefore yields only those defaults.
 */
package com.bytedance.bdinstall.util;

import android.text.TextUtils;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.AppInfo2;

public class AppInfoWrapper {
    private AppInfo2 appInfoSource;
    private AppInfo appInfo;

    public AppInfoWrapper(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfoWrapper(AppInfo2 appInfo2) {
        // The AppInfo2 argument goes through ZeusTransformUtils.wrapperContextForParams, and the
        // getters read the object that call returns rather than the argument itself.
        appInfo2 = (AppInfo2) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((AppInfo2) appInfo2, AppInfo2.class, "com.bytedance.minigame.transfer.plugin");

        this.appInfoSource = appInfo2;
    }

    public String getChannel() {
        String channel = null;
        if (this.appInfo != null) {
            channel = this.appInfo.getCustomChannel();
            // With AppInfo, a non-empty custom channel wins. TextUtils.isEmpty treats null and ""
            // alike, so a custom channel of "" with a channel of "x" returns "x". AppInfo2 has no
            // custom-channel step.
            if (TextUtils.isEmpty(channel)) {
                channel = this.appInfo.getChannel();
            }
        } else if (this.appInfoSource != null) {
            channel = this.appInfoSource.getChannel();
        }

        return channel;
    }

    public long getAppId() {
        if (this.appInfo != null) {
            return this.appInfo.getAppId();
        } else {
            return this.appInfoSource == null ? 0L : this.appInfoSource.getAppId();
        }
    }

    public String getAppName() {
        if (this.appInfo != null) {
            return this.appInfo.getAppName();
        } else {
            return this.appInfoSource != null ? this.appInfoSource.getAppName() : null;
        }
    }

    public long getVersionCode() {
        if (this.appInfo != null) {
            return this.appInfo.getVersionCode();
        } else {
            return this.appInfoSource != null ? this.appInfoSource.getVersionCode() : 0L;
        }
    }

    public String getVersion() {
        if (this.appInfo != null) {
            return this.appInfo.getVersion();
        } else {
            return this.appInfoSource != null ? this.appInfoSource.getVersion() : null;
        }
    }

    public long getCreateTime() {
        if (this.appInfo != null) {
            return this.appInfo.getCreateTime();
        } else {
            return this.appInfoSource != null ? this.appInfoSource.getCreateTime() : 0L;
        }
    }

    public long getUpdateTime() {
        if (this.appInfo != null) {
            return this.appInfo.getUpdateTime();
        } else {
            return this.appInfoSource != null ? this.appInfoSource.getUpdateTime() : 0L;
        }
    }
}
