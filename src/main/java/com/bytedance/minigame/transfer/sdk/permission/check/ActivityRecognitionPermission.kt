/*
 * Checks the activity recognition permission, with a split by Android version. On Android 10 (Q)
 * and above it uses the inherited BasePermission check. Below Q it checks BODY_SENSORS instead.
 * Each method first passes its argument through ZeusTransformUtils and casts it back.
 * isPermissionRequested reuses hasPermission, so the version split applies there too.
 */
package com.bytedance.minigame.transfer.sdk.permission.check

import android.app.Activity
import android.content.Context
import android.os.Build
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class ActivityRecognitionPermission : BasePermission(android.Manifest.permission.ACTIVITY_RECOGNITION) {

    /**
     * Android 10（Q）及以上获取 ACTIVITY_RECOGNITION 权限
     * Android 10 以下获取 BODY_SENSORS 权限（传感器权限）
     *
     * @param context Context
     * @return has permission
     */
    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionHelper.hasPermission(transformContext as Context, android.Manifest.permission.BODY_SENSORS)
        } else {
            return super.hasPermission(transformContext as Context)
        }
    }

    /**
     * Returns true only when the permission is not held and the system would not show a rationale.
     * The rationale check uses permissionGroup, which is ACTIVITY_RECOGNITION even below Q.
     */
    override fun isPermissionRequested(activity: Activity): Boolean {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        return !hasPermission(ZeusTransformUtils.preCheckCast(transformActivity as Activity, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context) &&
                !transformActivity.shouldShowRequestPermissionRationale(
                    permissionGroup
                )
    }
}
