/*
 * Reports whether the app holds the READ_PHONE_STATE permission.
 */
package com.ss.android.deviceregister.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.volcengine.zeus.transform.ZeusTransformUtils;

class PermissionChecker {

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean hasPermission(Context context, String permission) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Below API 23 permissions are granted at install time, so the check always passes there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (final Exception e) {
            return false;
        }
    }
}
