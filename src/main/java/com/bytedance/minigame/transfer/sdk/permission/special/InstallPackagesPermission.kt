/*
 * Handles the permission to install unknown packages as a special permission. needsSettingsPage
 * reports that it needs a settings page, and createSettingsIntent opens the unknown-sources screen
 * for this app's package.
 */
package com.bytedance.minigame.transfer.sdk.permission.special

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class InstallPackagesPermission : SpecialPermission(android.Manifest.permission.REQUEST_INSTALL_PACKAGES) {
    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        // Before Android 8.0 (O) there is no per-app install setting, so the permission counts as
        // held. canRequestPackageInstalls is only available from O onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        return (transformContext as Context).packageManager.canRequestPackageInstalls()
    }

    override fun createSettingsIntent(activity: Activity): Intent {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        return Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            data = Uri.parse("package:${(transformActivity as Activity).packageName}")
        }
    }

    override fun needsSettingsPage(): Boolean = true
}
