/*
 * Shows a loading dialog over the activity, either at once or after a delay posted on the
 * inherited handler. One dialog exists per instance between a show call and dismissLoading.
 * Dismissal cancels any pending delayed show, so a dialog never appears after it. Every show call
 * is ignored while the activity is not active.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.view.View
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog

class ActivityLoadingTip(activity: Activity) : LoadingOverlay(activity) {

    override fun isLoading(): Boolean {
        return loadingDialog?.isShowing ?: false
    }

    private var loadingDialog: LoadingDialog? = null

    override fun showLoadingDelay(view: View?, delay: Long, tips: String, xOffset: Int, yOffset: Int) {
        if (!ExtensibleActivity.isActive(activity)) {
            return
        }
        // Only the first call builds the dialog, so later calls with new tips or offsets are
        // ignored until dismissLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity, tips.ifBlank {
                ResourceHelper.getString(R.string.minigame_base_string_loading_dialog_tips)
            })
            loadingDialog?.setFocusable(false)
            loadingDialog?.setOffset(xOffset, yOffset)
            if (delay > 0) {
                // During the delay the dialog already exists but is not showing, so isLoading
                // returns false and further show calls are no-ops.
                handler.postDelayed({ showDelayed(this) }, delay)
            } else {
                loadingDialog?.show()
            }
        }
    }
    private fun showDelayed(sofar: ActivityLoadingTip) {
        // The activity may have finished while the callback waited, so this is checked again
        // before showing.
        if (!ExtensibleActivity.isActive(sofar.activity)) {
            return
        }
        sofar.loadingDialog?.show()
    }

    override fun moveTo(xOffset: Int, yOffset: Int) {
        loadingDialog?.setLoadingOffset(xOffset, yOffset)
    }

    override fun dismissLoading() {
        // Clears every pending callback on handler, so a delayed show queued earlier cannot pop up
        // after dismissal.
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        // Resetting to null lets the next showLoadingDelay build a new dialog.
        loadingDialog = null
    }

}
