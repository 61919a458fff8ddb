/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host-side wrapper of the update info: it delegates to the plug-in's info.
 */
package com.bytedance.minigame.transfer.sdk.api.business.impl.update;

import com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateInfo;

public class ApiAppUpdateInfoImpl implements IAppUpdateInfo {
    private final IAppUpdateInfo info;

    public ApiAppUpdateInfoImpl(IAppUpdateInfo info) {
        this.info = info;
    }

    @Override public String getAppDownloadUrl() { return info.getAppDownloadUrl(); }

    @Override public String getAppDownloadVersionName() { return info.getAppDownloadVersionName(); }

    @Override public int getAppDownloadVersionCode() { return info.getAppDownloadVersionCode(); }

    @Override public String toString() { return info.toString(); }
}
