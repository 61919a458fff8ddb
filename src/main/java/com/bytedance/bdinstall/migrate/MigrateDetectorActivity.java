package com.bytedance.bdinstall.migrate;

import android.os.Bundle;

import com.volcengine.zeus.activity.GeneratePluginActivity;

/**
 * A component with no screen: device registration reads whether it is enabled, a state that a
 * backup does not carry to another device. Opened, it closes at once.
 */
public final class MigrateDetectorActivity extends GeneratePluginActivity {
    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
