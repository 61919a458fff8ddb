/*
 * Shows short centered toasts in four styles: plain text, a loading style, a custom icon, and
 * fixed success or fail icons. Each public method passes its text and context through
 * ZeusTransformUtils with the plugin package name, then posts the work to the UI thread. There, a
 * private inflate method checks the input, inflates the matching layout, scales it, starts a
 * fade-in, fills the text (and icon), and gives the view to showView. showView wraps it in a
 * LENGTH_SHORT Toast built from the application context. No state is kept between calls, so each
 * call builds and shows its own independent toast.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.toast

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Toast 帮助类
 */
object ToastHelper2 {
    /**
     * Shows the given icon beside the text; if the icon is null or the text is blank, nothing
     * appears, because inflateIconToast returns early.
     */
    fun showIconToast(
        icon: Drawable?,
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        // The parameters are shadowed by wrapped copies, and the lambda below captures these
        // copies, not the raw arguments.
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        // Inflation and Toast.show run inside this block, so callers on any thread can use these
        // methods; the call returns before the toast is built.
        MainThreadHelper.runOnUiThread {
            inflateIconToast(icon, text, context, xOffset, yOffset)
        }
    }

    /**
     * Plain text toast; blank text such as "  " is dropped later in inflateTextToast.
     */
    fun showTextToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        MainThreadHelper.runOnUiThread {
            inflateTextToast(text, context, xOffset, yOffset)
        }
    }

    /**
     * Same flow as showTextToast but with the loading layout; it is still a LENGTH_SHORT toast
     * with nothing to dismiss it early.
     */
    fun showLoadingToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        MainThreadHelper.runOnUiThread {
            inflateLoadingToast(text, context, xOffset, yOffset)
        }
    }

    /**
     * Shows the built-in success drawable through the icon path, so the rules of inflateIconToast
     * apply here too.
     */
    fun showSuccessToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        MainThreadHelper.runOnUiThread {
            // The drawable is looked up inside the UI block with the wrapped context; if the
            // lookup yields null, the toast is skipped without any error.
            inflateIconToast(ResourceHelper.run { context.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_success) }, text, context, xOffset, yOffset)
        }
    }

    /**
     * Mirror of showSuccessToast using the fail drawable.
     */
    fun showFailToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        MainThreadHelper.runOnUiThread {
            inflateIconToast(ResourceHelper.run { context.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_fail) }, text, context, xOffset, yOffset)
        }
    }

    /**
     * Builds the plain text toast; it must run on the UI thread, which the public callers ensure.
     */
    private fun inflateTextToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        // Returns before inflating, so blank or whitespace-only text creates no view at all.
        if (text.isBlank()) return
        // Any exception from inflation, a missing tv_toast_text view, a cast or Toast.show is
        // swallowed here; the user simply sees no toast.
        runCatching {
            val mView = ZeusTransformUtils.inflate(LayoutInflater.from(context), R.layout.minigame_base_layout_toast, null, "com.bytedance.minigame.transfer.plugin") as View
            // Scaling is applied before the fade and before the text is set, so the view is sized
            // the same way in every style.
            ScreenMetrics.applyScale(mView, context)
            // The fade starts on the detached view before the toast is shown, so both happen at
            // nearly the same moment.
            fadeIn(mView)
            (ZeusTransformUtils.preCheckCast(mView.findViewById<TextView>(R.id.tv_toast_text), TextView::class.java, "com.bytedance.minigame.transfer.plugin") as TextView).text = text
            showView(mView, context, xOffset, yOffset)
        }
    }

    /**
     * Differs from inflateTextToast only in the layout it inflates; the layout must still contain
     * tv_toast_text.
     */
    private fun inflateLoadingToast(
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        // Only the text is checked here; there is no icon in this style.
        if (text.isBlank()) return
        runCatching {
            val mView =
                ZeusTransformUtils.inflate(LayoutInflater.from(context), R.layout.minigame_base_layout_toast_with_loading, null, "com.bytedance.minigame.transfer.plugin") as View
            ScreenMetrics.applyScale(mView, context)
            fadeIn(mView)
            (ZeusTransformUtils.preCheckCast(mView.findViewById<TextView>(R.id.tv_toast_text), TextView::class.java, "com.bytedance.minigame.transfer.plugin") as TextView).text = text
            showView(mView, context, xOffset, yOffset)
        }
    }

    private fun inflateIconToast(
        icon: Drawable?,
        text: CharSequence,
        context: Context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"), Application::class.java, "com.bytedance.minigame.transfer.plugin") as Application, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        var text: CharSequence = ZeusTransformUtils.wrapperContextForParams(text, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        // Both conditions must pass: a null icon with valid text, or an icon with blank text,
        // shows nothing.
        if (icon == null || text.isBlank()) return
        // If the layout lacks iv_toast_icon or tv_toast_text, the error is caught here and the
        // toast is dropped.
        runCatching {
            val mView =
                ZeusTransformUtils.inflate(LayoutInflater.from(context), R.layout.minigame_base_layout_toast_with_icon, null, "com.bytedance.minigame.transfer.plugin") as View
            ScreenMetrics.applyScale(mView, context)
            fadeIn(mView)
            (ZeusTransformUtils.preCheckCast(mView.findViewById<ImageView>(R.id.iv_toast_icon), ImageView::class.java, "com.bytedance.minigame.transfer.plugin") as ImageView).setImageDrawable(icon)
            (ZeusTransformUtils.preCheckCast(mView.findViewById<TextView>(R.id.tv_toast_text), TextView::class.java, "com.bytedance.minigame.transfer.plugin") as TextView).text = text
            showView(mView, context, xOffset, yOffset)
        }
    }

    /**
     * Animates alpha from 0 to 1. No reference to the animator is kept, so it cannot be cancelled,
     * and it is not tied to when the toast actually appears.
     */
    private fun fadeIn(view: View) {
        // 透明度动画
        val animator = ZeusTransformUtils.preCheckCast(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f), ValueAnimator::class.java, "com.bytedance.minigame.transfer.plugin") as ValueAnimator
        // The duration is in milliseconds and is much shorter than the toast's display time, so
        // the view is fully opaque for nearly all of it.
        animator.duration = 120 // 设置动画持续时间，单位为毫秒
        animator.start() // 开始动画
    }

    /**
     * Wraps an already filled view in a new Toast each time; earlier toasts are not cancelled, so
     * rapid calls queue one after another.
     */
    private fun showView(view: View, context: Context, xOffset: Int = 0, yOffset: Int = 0) {
        var context = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        // The Toast is built from the application context, not the caller's context, so it is not
        // tied to the lifetime of any activity passed in.
        val toast = Toast(ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.applicationContext, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context)
        // The offsets are in pixels from the screen center; for example, xOffset 0 and yOffset 200
        // place the toast 200 px below center.
        toast.setGravity(android.view.Gravity.CENTER, xOffset, yOffset)
        // The duration is fixed; none of the public methods let a caller request a longer toast.
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()
    }
}
