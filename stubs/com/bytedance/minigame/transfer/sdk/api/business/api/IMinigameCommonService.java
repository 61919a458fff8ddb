/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the common service that the plug-in offers the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api;

import android.app.Activity;

public interface IMinigameCommonService {
    String getPluginVersionName();

    int getPluginVersionCode();

    void onExitApp(Activity activity);
}
