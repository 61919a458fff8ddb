/*
 * Shows a hint popup that explains why a permission is needed, with text that the SDK init config
 * can replace or extend. The permission overload builds a title and content and passes them to the
 * text overload. The text overload closes any current hint, then builds a PermissionHintPopup on
 * the UI thread for the given activity or the top active one. The tip field holds the latest hint
 * so that closePopup can hide it.
 */
package com.bytedance.minigame.transfer.sdk.permission.tip

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.permission.PermissionPopup
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHintHelper

class PermissionTipImpl : PermissionPopup {
    /**
     * Assigned inside the UI-thread block when a hint is shown, and set to null by closePopup.
     */
    private var tip: PermissionHintPopup? = null

    override fun showPermissionPopup(title: String, content: String, activity: Activity?) {
        // Blank text returns before closePopup, so any current hint stays visible.
        if (title.isBlank() || content.isBlank()) {
            return
        }
        closePopup()
        MainThreadHelper.runOnUiThread {
            // The given activity is used only if ExtensibleActivity reports it active, otherwise
            // the top active activity; if neither exists, no hint is shown.
            val currentActivity =
                activity?.takeIf { ExtensibleActivity.isActive(it) }
                    ?: ActivityLifecycle.topActiveActivity
                        ?: return@runOnUiThread
            tip = PermissionHintPopup(currentActivity)
            tip?.showHint(title = title, content = content)
        }
    }

    override fun showPermissionPopup(permission: String, activity: Activity?) {
        // Only the first entry that matches the permission is taken from each config list.
        val guide = SdkContext.initConfig.permissionInfoReplace.firstOrNull { it.permission == permission }
        val guideAdd = SdkContext.initConfig.permissionInfoAdd.firstOrNull { it.permission == permission }

        // A configured replacement wins; otherwise the default text plus any added entries is used
        var title = guide?.permissionTitle ?: ""
        var content = guide?.permissionScene ?: ""

        val (guideTitle, guideContent) = getPermissionDescription(permission)
        val stringBuilder1 = StringBuilder(guideTitle)
        val stringBuilder2 = StringBuilder(guideContent)
        // Example: default title "Camera" plus added title "Scan" gives "Camera；Scan"; with a
        // blank default title it gives just "Scan", with no separator.
        if (guideAdd != null) {
            if (guideAdd.permissionTitle.isNotBlank()) {
                if (stringBuilder1.isNotEmpty()) {
                    stringBuilder1.append("；")
                }
                stringBuilder1.append(guideAdd.permissionTitle)
            }

            if (guideAdd.permissionScene.isNotBlank()) {
                if (stringBuilder2.isNotEmpty()) {
                    stringBuilder2.append("；")
                }
                stringBuilder2.append(guideAdd.permissionScene)
            }
        }
        // Title and content fall back separately, so a replacement with a title but a blank scene
        // keeps that title and uses the built content.
        if (title.isBlank()) {
            title = stringBuilder1.toString()
        }
        if (content.isBlank()) {
            content = stringBuilder2.toString()
        }
        // If both parts are still blank, the text overload returns without showing anything.
        showPermissionPopup(title, content, activity)
    }

    override fun getPermissionDescription(permission: String): Pair<String, String> {
        return PermissionHintHelper.getHintText(permission)
    }

    override fun closePopup() {
        // The field is cleared at once so the next show starts from no hint, while the captured
        // popup is hidden on the UI thread.
        var tip = this@PermissionTipImpl.tip
        this@PermissionTipImpl.tip = null
        MainThreadHelper.runOnUiThread {
            tip?.hideHint()
            tip = null
        }
    }

}
