/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the init and start service that the plug-in registers for the host.
 */
package com.bytedance.minigame.transfer.sdk.api.init;

import android.app.Activity;
import android.content.Context;

import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;

public interface IInitService {
    void init(Context context, InitConfig initConfig, long initBeginTime, long startBeginTime);

    void start(Activity activity, IStartCallback startCallback, long startBeginTime, long initReadyTime);

    boolean isStarted();
}
