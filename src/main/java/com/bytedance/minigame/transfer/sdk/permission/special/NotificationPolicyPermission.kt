/*
 * Treats notifications being enabled for the app as this special permission. hasPermission asks
 * NotificationManagerCompat whether notifications are enabled. createSettingsIntent builds the
 * screen where the user can turn them on, choosing the intent by Android version.
 * needsSettingsPage is always true.
 */
package com.bytedance.minigame.transfer.sdk.permission.special

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class NotificationPolicyPermission : SpecialPermission(android.Manifest.permission.ACCESS_NOTIFICATION_POLICY) {
    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        return NotificationManagerCompat.from(transformContext as Context).areNotificationsEnabled()
    }

    override fun createSettingsIntent(activity: Activity): Intent {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        // From Android 8.0 (O) this opens the app's own notification settings, identified by
        // EXTRA_APP_PACKAGE. Older versions lack ACTION_APP_NOTIFICATION_SETTINGS, so they open
        // the app details page, addressed by a package URI built with Uri.fromParts.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, (transformActivity as Activity).packageName)
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", (transformActivity as Activity).packageName, null)
            }
        })
    }

    override fun needsSettingsPage(): Boolean = true
}
