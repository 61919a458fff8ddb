/*
 * Shows a short text notice near the top of a view as a non-interactive PopupWindow that removes
 * itself after a fixed delay. Calls to show move to the UI thread, where displayToast inflates the
 * notice layout, scales it and positions it. Each call creates its own popup, so notices shown
 * close together can overlap. Failures while inflating, showing or dismissing are swallowed.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics

object ToastHelper {
    /**
     * Time in milliseconds from showing a notice to dismissing it.
     */
    private const val DISMISS_DELAY_MS = 2000L

    fun show(
            view: View,
            text: CharSequence,
            context: Context = SdkContext.appContext
    ) {
        // Moving to the UI thread here meets the main-thread requirement of displayToast.
        MainThreadHelper.runOnUiThread {
            displayToast(view, text, context)
        }
    }

    /**
     * 注意：仅支持在主线程调用。
     */
    private fun displayToast(
            view: View,
            text: CharSequence,
            context: Context = SdkContext.appContext
    ) {
        // Blank or whitespace-only text shows nothing.
        if (text.isBlank()) {
            return
        }
        // Any exception while building or showing the popup is discarded, so a notice that fails
        // to show is silently lost.
        runCatching {
            val toastView =
                    LayoutInflater.from(context).inflate(R.layout.minigame_base_layout_toast_notice, null).apply {
                        ScreenMetrics.applyScale(this, context)
                        findViewById<TextView>(R.id.tv_toast_notice_text).text = text
                    }

            val window = PopupWindow(toastView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            // Top offset is 12 dp in landscape and 44 dp otherwise. For example, 44 dp with a
            // scale of 1.5 becomes 66 dp before it is converted to pixels.
            var yInDp =
                    if (SdkContext.initConfig.orientation == InitConfig.Orientation.LANDSCAPE) {
                        12f
                    } else {
                        44f
                    }
            // Scale the top offset by the current screen scale factor.
            ScreenMetrics.dispatchScale { scale -> yInDp *= scale }
            val offset = ScreenMetrics.dpToPx(yInDp)
            // The popup is not touchable or focusable, so touches pass through to the content
            // beneath it.
            window.isTouchable = false
            window.isFocusable = false
            window.isOutsideTouchable = false
            window.animationStyle = R.style.MinigameBaseNoticeFadeAnim
            window.showAtLocation(view, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, offset)
            // Dismissal is wrapped in runCatching so that an error, for example if the anchor's
            // window is gone by then, is ignored.
            MainThreadHelper.postOnUiThreadDelay(DISMISS_DELAY_MS) { runCatching { window.dismiss() } }
        }
    }
}
