/*
 * Shows short toast-style views (text, loading, or icon with text) inside a caller-supplied
 * ViewGroup instead of a system toast. Each public entry point hops to the UI thread, where a
 * private inflate method checks the input, inflates the layout and fills in its text and icon.
 * postToastView then adds the view after a short delay, fades it in, and fades it out on a timer
 * before removing it. Nothing tracks earlier toasts, so every call adds its own view and
 * overlapping calls stack up in the same parent. All failures are swallowed by runCatching, so a
 * bad layout or parent simply shows nothing.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics

object ToastHelper3 {

    /**
     * Counted from the moment the view is added, since the timer is scheduled inside the delayed
     * add. The fade-out therefore starts about 2050 ms after the UI-thread block runs.
     */
    private const val FADE_OUT_DELAY = 2000L
    /**
     * Wait before the view is added to the parent.
     */
    private const val SHOW_DELAY = 50L

    /**
     * 提示文字
     */
    fun showText(
        parent: ViewGroup,
        content: CharSequence,
        ctx: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // post到UI线程
        MainThreadHelper.runOnUiThread {
            inflateTextToast(parent, content, ctx, widthComplement, heightComplement)
        }
    }

    /**
     * 带loading状态的提示
     */
    fun showLoading(
        parent: ViewGroup,
        content: CharSequence,
        ctx: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // post到UI线程
        MainThreadHelper.runOnUiThread {
            inflateLoadingToast(parent, content, ctx, widthComplement, heightComplement)
        }
    }

    /**
     * Uses the built-in success drawable. ctx is used both to load that drawable and to inflate
     * the layout, so it should carry the plugin's resources.
     */
    fun showSuccess(
        parent: ViewGroup,
        content: CharSequence,
        ctx: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // post到UI线程
        MainThreadHelper.runOnUiThread {
            inflateIconToast(
                parent,
                ResourceHelper.run { ctx.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_success) },
                content,
                ctx,
                widthComplement,
                heightComplement
            )
        }
    }

    /**
     * 失败提示
     */
    fun showFail(
        parent: ViewGroup,
        content: CharSequence,
        ctx: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // post到UI线程
        MainThreadHelper.runOnUiThread {
            inflateIconToast(
                parent,
                ResourceHelper.run { ctx.getDrawableFromContext(R.drawable.minigame_base_drawable_icon_toast_fail) },
                content,
                ctx,
                widthComplement,
                heightComplement
            )
        }
    }

    /**
     * Passing a null icon shows nothing, because inflateIconToast returns early on a null
     * resource.
     */
    fun showIcon(
        parent: ViewGroup,
        icon: Drawable?,
        content: CharSequence,
        ctx: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // post到UI线程
        MainThreadHelper.runOnUiThread {
            inflateIconToast(
                parent,
                icon,
                content,
                ctx,
                widthComplement,
                heightComplement
            )
        }
    }

    /**
     * This is the only place that attaches and detaches toast views, so every kind of toast gets
     * the same timing. The sequence is: wait SHOW_DELAY, offset, add, fade in, wait
     * FADE_OUT_DELAY, fade out, then remove once the animation ends.
     */
    private fun postToastView(
        parent: ViewGroup,
        view: View,
        context: Context,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // Runs through the parent's own message queue, so the add happens on whatever thread owns
        // the parent's view tree.
        parent.postDelayed({
            // 偏移
            view.translationX = widthComplement * 1.0f
            // Offsets are in pixels relative to where the layout places the view. For example,
            // widthComplement = 20 and heightComplement = -40 shift the toast 20 px right and 40
            // px up.
            view.translationY = heightComplement * 1.0f

            // 加入到parent中
            parent.addView(view)

            // 执行入场动画
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.minigame_base_anim_toast_view_fade_in))

            // 离场的时机
            MainThreadHelper.postOnUiThreadDelay(FADE_OUT_DELAY) {
                // An exception while loading or starting the fade-out is dropped, and in that case
                // the view stays in the parent.
                runCatching {
                    // 离场动画
                    val fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.minigame_base_anim_toast_view_fade_out).apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {}
                            override fun onAnimationEnd(animation: Animation?) {
                                runCatching {
                                    // Removal is posted, not done inside onAnimationEnd, so the
                                    // view tree is not changed while it is still delivering the
                                    // animation callback.
                                    parent.post {
                                        runCatching {
                                            // Removes the view only if it still belongs to this
                                            // parent, so a view that was already detached or moved
                                            // elsewhere is left alone.
                                            if (view.parent == parent) {
                                                view.clearAnimation()
                                                parent.removeView(view)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onAnimationStart(animation: Animation?) {}
                        })
                    }
                    // 执行动画
                    view.startAnimation(fadeOutAnimation)
                }
            }
        }, SHOW_DELAY)
    }

    /**
     * A blank text, such as "   ", shows nothing. The layout is inflated with attachToRoot false,
     * so it gets layout params from the parent but is only added later by postToastView.
     */
    private fun inflateTextToast(
        parent: ViewGroup,
        content: CharSequence,
        context: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // 文字为空直接返回
        if (content.isBlank()) {
            return
        }
        // Any inflation or view lookup failure silently drops this toast.
        runCatching {
            // 加载view
            LayoutInflater.from(context).inflate(
                R.layout.minigame_base_layout_toast,
                parent,
                false
            ).apply {
                ScreenMetrics.applyScale(this, context)
                // 设置文案
                findViewById<TextView>(R.id.tv_toast_text).text = content
            }.let {
                // post到view树上
                postToastView(parent, it, context, widthComplement, heightComplement)
            }
        }
    }

    /**
     * Same flow as the text toast but with a loading layout. There is no separate dismiss call, so
     * it is removed on the same fixed timer as the other toasts.
     */
    private fun inflateLoadingToast(
        parent: ViewGroup,
        content: CharSequence,
        context: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // 文字为空直接返回
        if (content.isBlank()) {
            return
        }
        runCatching {
            // 加载view
            LayoutInflater.from(context).inflate(
                R.layout.minigame_base_layout_toast_with_loading,
                parent,
                false
            ).apply {
                ScreenMetrics.applyScale(this, context)
                // 设置文案
                findViewById<TextView>(R.id.tv_toast_text).text = content
            }.let {
                // post到view树上
                postToastView(parent, it, context, widthComplement, heightComplement)
            }
        }
    }

    /**
     * Both a non-null drawable and non-blank text are required. For example, (null, "ok") and
     * (icon, "") both return without adding anything.
     */
    private fun inflateIconToast(
        parent: ViewGroup,
        resource: Drawable?,
        content: CharSequence,
        context: Context = SdkContext.appContext,
        widthComplement: Int = 0,
        heightComplement: Int = 0
    ) {
        // icon资源为空或者文字为空直接返回
        if (resource == null || content.isBlank()) {
            return
        }
        runCatching {
            // 加载view
            LayoutInflater.from(context).inflate(
                R.layout.minigame_base_layout_toast_with_icon,
                parent,
                false
            ).apply {
                ScreenMetrics.applyScale(this, context)
                // 设置文案
                findViewById<ImageView>(R.id.iv_toast_icon).setImageDrawable(resource)
                // The layout must contain both iv_toast_icon and tv_toast_text. If either is
                // missing, the lookup fails inside runCatching and no toast appears.
                findViewById<TextView>(R.id.tv_toast_text).text = content
            }.let {
                // post到view树上
                postToastView(parent, it, context, widthComplement, heightComplement)
            }
        }
    }
}
