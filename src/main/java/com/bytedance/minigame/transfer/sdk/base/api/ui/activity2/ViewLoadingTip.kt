/*
 * Shows loading content inside a caller-supplied ViewGroup through LoadingController, either at
 * once or after a delay posted on the inherited handler. A view that is null or not a ViewGroup
 * makes the show call a no-op. One controller exists per instance until dismissLoading cancels
 * pending posts and drops it. Offsets are set at creation, and moveTo later translates the
 * content.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingController

class ViewLoadingTip(activity: Activity) : LoadingOverlay(activity) {
    override fun isLoading(): Boolean {
        return loadingController?.isShowing ?: false
    }

    private var loadingController: LoadingController? = null

    override fun showLoadingDelay(view: View?, delay: Long, tips: String, xOffset: Int, yOffset: Int) {
        if (!ExtensibleActivity.isActive(activity)) {
            return
        }
        // Returns before any controller is created, so isLoading stays false.
        if (view !is ViewGroup) {
            return
        }
        if (loadingController == null) {
            loadingController = LoadingController(tips.ifBlank {
                ResourceHelper.getString(R.string.minigame_base_string_loading_dialog_tips)
            })
            loadingController?.setOffset(xOffset, yOffset)
            if (delay > 0) {
                // The lambda captures this call's view, and showDelayed casts it back to
                // ViewGroup; the cast holds because only a ViewGroup gets past the check above.
                handler.postDelayed({ showDelayed(this, view) }, delay)
            } else {
                loadingController?.show(view, activity)
            }
        }
    }

    private fun showDelayed(sofar: ViewLoadingTip, view: View) {
        if (!ExtensibleActivity.isActive(sofar.activity)) {
            return
        }
        sofar.loadingController?.show(view as ViewGroup, sofar.activity)
    }

    override fun moveTo(xOffset: Int, yOffset: Int) {
        // This moves the already built content by translation and does not change the offsets
        // stored by setOffset.
        loadingController?.translateContent(xOffset, yOffset)
    }

    override fun dismissLoading() {
        handler.removeCallbacksAndMessages(null)
        loadingController?.dismiss()
        // Cleared so the next show call creates a fresh controller.
        loadingController = null
    }

}
