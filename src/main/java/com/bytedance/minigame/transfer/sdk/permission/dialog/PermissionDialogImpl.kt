/*
 * Shows an alert dialog that asks the user to grant a permission and forwards the confirm and
 * cancel clicks to a GuideCallback. The three showPermissionGuide overloads narrow step by step: a
 * permission name becomes title and content, and title and content gain default button labels
 * before reaching the full form. The dialog field holds the popup shown most recently. Each show
 * closes the previous dialog first, and both building a popup and dismissing one are done inside
 * MainThreadHelper.runOnUiThread.
 */
package com.bytedance.minigame.transfer.sdk.permission.dialog

import android.app.Activity
import android.view.View
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.permission.PermissionGuide
import com.bytedance.minigame.transfer.sdk.permission.PermissionGuide.GuideCallback
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHintHelper

class PermissionDialogImpl : PermissionGuide {

    /**
     * Assigned inside the UI-thread block once a popup is built, and set to null by closeGuide on
     * whatever thread calls it.
     */
    private var dialog: DialogPopup? = null

    override fun showPermissionGuide(
        title: String,
        content: String,
        confirm: String,
        cancel: String,
        clickListener: GuideCallback,
        activity: Activity?
    ) {
        // A blank title or content returns before closeGuide, so nothing is shown and any dialog
        // already open stays open.
        if (title.isBlank() || content.isBlank()) {
            return
        }
        // The old dialog is detached and its dismiss requested before the new popup is built, so
        // only one dialog is kept in the field.
        closeGuide()

        MainThreadHelper.runOnUiThread {
            // Fall back to the top active activity when the given one is no longer usable
            val currentActivity =
                (if (ExtensibleActivity.isActive(activity)) activity else ActivityLifecycle.topActiveActivity)
                    ?: return@runOnUiThread

            val popup = DialogPopup(currentActivity)
            popup.setCancelOptions(true, false)
            popup.setPopupType(DialogPopup.PopupType.ALERT)
            popup.setContent(DialogPopup.Content(title, content, confirm, cancel))
            // Both callbacks only forward the click to clickListener; nothing here dismisses the
            // popup or clears the dialog field.
            popup.setClickListener(object : DialogPopup.ClickListener() {
                override fun onPositiveClick(dialog: DialogPopup, view: View) {
                    clickListener.onConfirm()
                }

                override fun onNegativeClick(dialog: DialogPopup, view: View) {
                    clickListener.onCancel()
                }
            })
            // Stored before show so that a later closeGuide can find and dismiss this popup.
            this@PermissionDialogImpl.dialog = popup
            dialog?.show()
        }

    }

    /**
     * Fills in the confirm and cancel labels from string resources, then delegates to the full
     * overload.
     */
    override fun showPermissionGuide(
        title: String,
        content: String,
        clickListener: GuideCallback,
        activity: Activity?
    ) {
        showPermissionGuide(
            title,
            content,
            ResourceHelper.getString(R.string.minigame_permission_string_permission_guide_confirm),
            ResourceHelper.getString(R.string.minigame_permission_string_permission_guide_cancel),
            clickListener,
            activity
        )
    }

    override fun showPermissionGuide(
        permission: String,
        clickListener: GuideCallback,
        activity: Activity?
    ) {
        // The text comes from PermissionHintHelper.getGuideText; if either part is blank, the full
        // overload shows nothing.
        val (title, content) = getPermissionDescription(permission)
        showPermissionGuide(title, content, clickListener, activity)
    }

    override fun getPermissionDescription(permission: String): Pair<String, String> {
        return PermissionHintHelper.getGuideText(permission)
    }

    override fun closeGuide() {
        // The field is cleared at once so the next show starts from no dialog, while the captured
        // popup is dismissed on the UI thread; if there is no dialog, this does nothing.
        var dialog = this@PermissionDialogImpl.dialog
        this@PermissionDialogImpl.dialog = null
        MainThreadHelper.runOnUiThread {
            dialog?.dismiss()
            dialog = null
        }
    }

}
