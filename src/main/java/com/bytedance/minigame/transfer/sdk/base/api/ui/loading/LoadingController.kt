/*
 * Shows a loading overlay inside a caller-supplied ViewGroup, then fades it out and removes it.
 * The builder-style setters for background color and offset must run before show(), because
 * inflateAndAdd reads them only once, 50 ms after show() posts it. translateContent, by contrast,
 * moves a content view that has already been inflated. The shown and dismissed flags make each
 * controller one-shot: show() and dismiss() each act at most once. A dismiss() before the posted
 * inflation runs turns that inflation into a no-op.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.loading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics

class LoadingController(
    private val tips: String
) {
    /**
     * Set once by show() and never reset, so a controller cannot be shown a second time, even
     * after dismissal.
     */
    private var shown = false
    private var dismissed = false
    private var parent: ViewGroup? = null
    private var loadingView: View? = null
    private var contentView: View? = null
    /**
     * Zero is treated as unset and keeps the layout's own background, so Color.TRANSPARENT, which
     * is also 0, cannot be applied through this field.
     */
    private var backgroundColor = 0
    private var offsetX = 0
    private var offsetY = 0

    fun setBackgroundColor(color: Int) = apply {
        backgroundColor = color
    }

    fun setOffset(offsetX: Int = 0, offsetY: Int = 0) = apply {
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    /**
     * Only has an effect after inflation; before that contentView is null, so the call does
     * nothing, and unlike setOffset it stores nothing.
     */
    fun translateContent(offsetX: Int = 0, offsetY: Int = 0) {
        contentView?.translationX = offsetX.toFloat()
        contentView?.translationY = offsetY.toFloat()
    }

    /**
     * True from the show() call onward, including the 50 ms before the view is actually added,
     * until dismiss() runs.
     */
    val isShowing: Boolean get() = shown && !dismissed

    fun show(parent: ViewGroup, context: Context) {
        if (shown) return
        shown = true
        this.parent = parent

        // Inflation is deferred by showDelay on the parent's message queue; a dismiss() within
        // that window sets dismissed, and the posted block then returns early.
        parent.postDelayed({ inflateAndAdd(context, parent) }, showDelay)
    }

    private fun inflateAndAdd(context: Context, group: ViewGroup) {
        // Dismissed before the delayed inflation ran: nothing to show.
        if (dismissed) return
        try {
            val view = LayoutInflater.from(context).inflate(
                R.layout.minigame_base_layout_loading_view,
                group,
                false
            )
            loadingView = view

            if (backgroundColor != 0) {
                view?.setBackgroundColor(backgroundColor)
            }

            // Scaling and offsets go to the inner content view, so the offset moves only the
            // content and not the background set on the outer view above.
            contentView = loadingView?.findViewById<View>(R.id.rl_loading_view)
            contentView?.apply {
                ScreenMetrics.applyScale(this)
                translationX = offsetX.toFloat()
                translationY = offsetY.toFloat()
            }

            val tvTips = loadingView?.findViewById<TextView>(R.id.tv_loading_tips)
            // A tips string that is empty or whitespace only hides the text view instead of
            // showing an empty line.
            if ((tips).isBlank()) {
                tvTips?.visibility = View.GONE
            } else {
                tvTips?.visibility = View.VISIBLE
                tvTips?.text = tips
            }

            // Appended as the last child, so it is drawn over the parent's earlier children.
            loadingView?.let { group.addView(it) }
            val animation = AnimationUtils.loadAnimation(context, R.anim.minigame_base_anim_loading_fade_in)
            contentView?.startAnimation(animation)
        } catch (e: Throwable) {
        }
    }

    fun dismiss() {
        // Ignored before show() and on any repeated call.
        if (!shown || dismissed) return
        dismissed = true
        parent?.let { it ->
            it.context?.let { ctx ->
                val animation = AnimationUtils.loadAnimation(ctx, R.anim.minigame_base_anim_loading_fade_out).apply {
                    setAnimationListener(
                        object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation?) {}

                            override fun onAnimationEnd(animation: Animation?) {
                                // Captured before the fields are nulled below, so the posted
                                // removal still holds the view.
                                val target = loadingView
                                val group = it
                                try {
                                    // Removal is posted so it does not happen inside the animation callback.
                                    group.post {
                                        removeView(target, group)
                                    }
                                } catch (e: Throwable) {
                                }
                                // Clears every view and parent reference so the controller keeps
                                // no UI objects after the fade-out.
                                contentView = null
                                loadingView = null
                                parent = null
                            }

                            private fun removeView(view: View?, group: ViewGroup) {
                                try {
                                    // Removes the view only if it is still attached to this group;
                                    // a view already removed or moved elsewhere is left alone.
                                    if (view != null && view.parent == group) {
                                        view.clearAnimation()
                                        group.removeView(view)
                                    }
                                } catch (e: Throwable) {
                                }
                            }

                            override fun onAnimationRepeat(animation: Animation?) {}
                        }
                    )
                }
                // The fade-out runs on the content view, and the whole overlay is removed only
                // when this animation ends.
                contentView?.startAnimation(animation)
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds between show() and inflation.
         */
        private const val showDelay = 50L
    }

}
