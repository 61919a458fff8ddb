/*
 * Shows short-lived toast-style popups over a given parent view: plain text, text with a loading
 * layout, or text with an icon. Each public entry posts its work to the UI thread through
 * MainThreadHelper. There, a private display method inflates the matching layout, scales it with
 * ScreenMetrics, starts a fade-in, fills in text and icon, and passes the view to showPopup. Blank
 * text, or a null icon for icon toasts, shows nothing, and any exception while building a popup is
 * dropped. No state is kept between calls, so overlapping calls each open their own popup.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.toast

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import kotlin.text.isBlank

object ToastUtils {

    /**
     * Time in milliseconds before each popup's scheduled dismiss; 2_000L is two seconds.
     */
    private const val DISMISS_DELAY_MS = 2_000L

    /**
     * Returns at once; the popup appears only when the posted block runs on the UI thread, with x
     * and y as offsets from the centre.
     */
    fun showText(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        MainThreadHelper.runOnUiThread {
            displayPlainToast(parent, text, context, x, y)
        }
    }

    /**
     * A null iconDrawable shows nothing at all, rather than falling back to a plain text toast.
     */
    fun showIcon(
        parent: View,
        iconDrawable: Drawable?,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        MainThreadHelper.runOnUiThread {
            displayIconToast(parent, iconDrawable, text, context, x, y)
        }
    }

    fun showLoading(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        MainThreadHelper.runOnUiThread {
            displayLoadingToast(parent, text, context, x, y)
        }
    }

    fun showSuccess(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        MainThreadHelper.runOnUiThread {
            // The icon is looked up inside the UI-thread block from the passed context; a null
            // result makes displayIconToast return without showing anything.
            val icon = ResourceHelper.run {
                context.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_success)
            }
            displayIconToast(parent, icon, text, context, x, y)
        }
    }

    fun showFailure(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        MainThreadHelper.runOnUiThread {
            val icon = ResourceHelper.run {
                context.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_fail)
            }
            displayIconToast(parent, icon, text, context, x, y)
        }
    }

    private fun displayPlainToast(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        // isBlank is true for empty or whitespace-only text such as "  ", so those toasts are
        // skipped before any inflation.
        if (text.isBlank()) return
        // Any failure in inflation, view lookup or showing is swallowed, so the caller gets no
        // signal that nothing appeared.
        try {
            // Inflated with a null root, so the root's layout params are ignored and size comes
            // from the popup's WRAP_CONTENT.
            val layout = LayoutInflater.from(context).inflate(R.layout.minigame_base_layout_toast, null)
            ScreenMetrics.applyScale(layout, context)
            fadeIn(layout)
            layout.findViewById<TextView>(R.id.tv_toast_text).text = text
            showPopup(parent, layout, context, x, y)
        } catch (e: Throwable) {
        }
    }

    private fun displayLoadingToast(
        parent: View,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        if (text.isBlank()) return
        try {
            // Same steps as displayPlainToast; only the inflated layout differs.
            val layout = LayoutInflater.from(context).inflate(R.layout.minigame_base_layout_toast_with_loading, null)
            ScreenMetrics.applyScale(layout, context)
            fadeIn(layout)
            layout.findViewById<TextView>(R.id.tv_toast_text).text = text
            showPopup(parent, layout, context, x, y)
        } catch (e: Throwable) {
        }
    }

    private fun displayIconToast(
        parent: View,
        icon: Drawable?,
        text: CharSequence,
        context: Context = SdkContext.appContext,
        x: Int = 0,
        y: Int = 0,
    ) {
        // Both checks run before inflation, so rejected input creates no views.
        if (icon == null) return
        if (text.isBlank()) return
        try {
            val layout = LayoutInflater.from(context).inflate(R.layout.minigame_base_layout_toast_with_icon, null)
            ScreenMetrics.applyScale(layout, context)
            fadeIn(layout)
            layout.findViewById<ImageView>(R.id.iv_toast_icon).setImageDrawable(icon)
            layout.findViewById<TextView>(R.id.tv_toast_text).text = text
            showPopup(parent, layout, context, x, y)
        } catch (e: Throwable) {
        }
    }

    private fun fadeIn(view: View) {
        // Animates the view's alpha from 0 to 1 over 120 ms, started before the popup is attached.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            duration = 120
        }
        alpha.start()
    }

    // Shows the toast centred over the parent and dismisses it after a fixed delay.
    private fun showPopup(parent: View, contentView: View, context: Context, x: Int = 0, y: Int = 0) {
        val popup = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            // With touch disabled, touches pass to the window behind, so the toast never blocks
            // the UI beneath it.
            isTouchable = false
            isFocusable = false
            isOutsideTouchable = false
        }
        // With Gravity.CENTER, x and y shift the popup from the window centre; y = 100 places it
        // 100 px below centre.
        popup.showAtLocation(parent, Gravity.CENTER, x, y)
        // Each popup schedules its own dismiss, and an exception thrown while dismissing is
        // ignored.
        MainThreadHelper.postOnUiThreadDelay(DISMISS_DELAY_MS) {
            try {
                popup.dismiss()
            } catch (e: Throwable) {
            }
        }
    }
}
