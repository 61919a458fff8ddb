/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the app update service that the plug-in offers the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.update;

public interface IAppUpdateService {
    void getAppUpdateInfo(IAppUpdateCallback callback);
}
