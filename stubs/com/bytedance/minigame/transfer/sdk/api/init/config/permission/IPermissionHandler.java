/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's own permission handler, which requests permissions in place of the plug-in.
 */
package com.bytedance.minigame.transfer.sdk.api.init.config.permission;

import android.app.Activity;

import java.util.ArrayList;

public interface IPermissionHandler {
    void requestPermission(Activity activity, ArrayList<PermissionInfo> permissions, IPermissionCallback callback);

    interface IPermissionCallback {
        void onPermissionResult();
    }
}
