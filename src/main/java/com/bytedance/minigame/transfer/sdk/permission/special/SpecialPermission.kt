/*
 * Base for permissions granted on a system settings page. Subclasses report whether that page is
 * needed and build the intent that opens it.
 */
package com.bytedance.minigame.transfer.sdk.permission.special

import android.app.Activity
import android.content.Intent
import com.bytedance.minigame.transfer.sdk.permission.check.BasePermission

abstract class SpecialPermission(permission: String): BasePermission(
    permission
) {
    abstract fun needsSettingsPage(): Boolean
    abstract fun createSettingsIntent(activity: Activity): Intent
}
