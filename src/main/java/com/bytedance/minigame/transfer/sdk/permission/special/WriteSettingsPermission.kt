/*
 * Checks and requests the permission to modify system settings. hasPermission asks
 * Settings.System.canWrite, and createSettingsIntent opens the write-settings screen.
 * needsSettingsPage is always true, so callers go through that screen.
 */
package com.bytedance.minigame.transfer.sdk.permission.special

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class WriteSettingsPermission : SpecialPermission(android.Manifest.permission.WRITE_SETTINGS) {
    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        return Settings.System.canWrite(transformContext as Context)
    }

    override fun createSettingsIntent(activity: Activity): Intent {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        // The package: URI is built from the wrapped activity's package name. It points the
        // write-settings screen at this app.
        return Intent(
            Settings.ACTION_MANAGE_WRITE_SETTINGS,
            Uri.parse("package:${(transformActivity as Activity).packageName}")
        )
    }

    override fun needsSettingsPage(): Boolean = true
}
