/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the app update info handed to the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.update;

public interface IAppUpdateInfo {
    String getAppDownloadUrl();

    String getAppDownloadVersionName();

    int getAppDownloadVersionCode();
}
