/*
 * Checks and requests the draw-over-other-apps permission. hasPermission asks
 * Settings.canDrawOverlays, and createSettingsIntent opens the overlay permission screen.
 * needsSettingsPage is always true.
 */
package com.bytedance.minigame.transfer.sdk.permission.special

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class OverlayPermission : SpecialPermission(android.Manifest.permission.SYSTEM_ALERT_WINDOW) {
    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        return Settings.canDrawOverlays(transformContext as Context)
    }

    override fun createSettingsIntent(activity: Activity): Intent {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        // The package: URI is built from the wrapped activity's package name, for example
        // package:com.example.app. It points the settings screen at this app.
        return Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${(transformActivity as Activity).packageName}")
        )
    }

    override fun needsSettingsPage(): Boolean = true
}
