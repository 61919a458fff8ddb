package com.ss.android.deviceregister;

import com.volcengine.zeus.activity.GeneratePluginActivity;

public final class AActivity extends GeneratePluginActivity {
    /**
     * Same plugin package name that the other classes pass to ZeusTransformUtils.
     */
    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }
}
