/*
 * Passes install JSON straight to InstallManager.saveJson along with the Android Context.
 */
package com.bytedance.applog.network;

import android.content.Context;

import com.bytedance.bdinstall.InstallManager;

import org.json.JSONObject;

public class InstallDataHelper {

    public static void runInstall(InstallManager installManager, Context context, JSONObject json) {
        installManager.saveJson(context, json);
    }
}
