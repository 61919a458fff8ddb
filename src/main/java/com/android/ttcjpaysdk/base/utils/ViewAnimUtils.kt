/*
 * Runs short animations on views, positions dialog-style windows, and picks fragment transaction
 * animations. Many public entry points first pass their Context, Activity or AnimCallback through
 * ZeusTransformUtils. They then hand off to one of three shared animators: animateFloatProperty
 * for translation and alpha, animateBackgroundColor for plain color fades, or animateCornerColor
 * for fades that keep rounded corners. Each of these applies getDefaultInterpolator and reports to
 * an AnimCallback on start and end. The object keeps no state, so every call builds a new
 * animator, and the Activity variants read screen size from CJPayBasicUtils.
 */
package com.android.ttcjpaysdk.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.fragment.app.FragmentTransaction
import com.android.ttcjpaysdk.base.json.dpToPxFloat
import com.android.ttcjpaysdk.base.json.isActivityAlive
import com.volcengine.zeus.transform.ZeusTransformUtils

object ViewAnimUtils {

    /**
     * dispatchAnimation does nothing for TYPE_NONE or for any value other than the three TYPE_
     * selectors below.
     */
    const val TYPE_NONE = 0

    /**
     * Fixed start and end colors of the one-way 250 ms fade in animateGrayToDark.
     */
    private const val LIGHT_GRAY_COLOR = "#e8e8e8"
    private const val DARK_TEXT_COLOR = "#222222"

    /**
     * The two ends of the scrim fades in animateScrim and animateScrimTimed; visible decides which
     * one is the start.
     */
    const val SCRIM_COLOR = "#57000000"
    const val TRANSPARENT_COLOR = "#00000000"
    const val TYPE_FIRST = 1
    const val TYPE_SECOND = 2
    const val TYPE_THIRD = 3

    /**
     * Builds the eight-value array that GradientDrawable.setCornerRadii expects: x/y pairs for
     * top-left, top-right, bottom-right and bottom-left. Only the first four values are 8 dp, so
     * the top corners are rounded and the bottom corners stay square. Returns null when the
     * wrapped context is null, and the caller then skips that frame's background.
     */
    @JvmStatic
    private fun getCornerRadii(context: Context?): FloatArray? {
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (ctx == null) return null
        val r = 8.0f
        return floatArrayOf(
            dpToPxFloat(r, ctx),
            dpToPxFloat(r, ctx),
            dpToPxFloat(r, ctx),
            dpToPxFloat(r, ctx),
            0f, 0f, 0f, 0f
        )
    }

    /**
     * Applies one CJPayAnimationUtils setup to the given transaction according to type; any other
     * type leaves the transaction untouched.
     */
    @JvmStatic
    fun dispatchAnimation(type: Int, fragmentTransaction: FragmentTransaction) {
        when (type) {
            TYPE_FIRST -> CJPayAnimationUtils.applyAddRemoveAnimation(fragmentTransaction)
            TYPE_SECOND -> CJPayAnimationUtils.applyFragmentAnimation(fragmentTransaction)
            TYPE_THIRD -> CJPayAnimationUtils.applyDialogAnimation(fragmentTransaction)
            else -> {
            }
        }
    }

    /**
     * Uses the activity's screen height as the off-screen offset. For a height of 2340, showing
     * runs translationY 2340→0 over 300 ms, and hiding runs 0→2340 and then sets GONE. A null
     * wrapped activity returns before the view is touched.
     */
    @JvmStatic
    fun slideVerticalForActivity(view: View?, visible: Boolean, activity: Activity?, cb: AnimCallback?) {
        val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        val callbackRef = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (act == null) return
        act.isActivityAlive()
        slideVertical(view, visible, CJPayBasicUtils.getScreenHeight(act), callbackRef)
    }

    /**
     * endValue is the off-screen distance and becomes animateFloatProperty's start value, with 0
     * as the end, so the resting position is always translationY 0.
     */
    @JvmStatic
    fun slideVertical(view: View?, visible: Boolean, endValue: Int, cb: AnimCallback?) {
        val callbackRef = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        animateFloatProperty(view, "translationY", visible, endValue.toFloat(), 0f, callbackRef, 300L)
    }

    /**
     * The horizontal counterpart of the vertical slide, using screen width on translationX. For a
     * width of 1080, showing enters 1080→0 from the right edge, and hiding runs 0→1080 and then
     * sets GONE.
     */
    @JvmStatic
    fun slideHorizontalForActivity(view: View?, visible: Boolean, activity: Activity?, cb: AnimCallback?) {
        val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        val callbackRef = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (act == null) return
        act.isActivityAlive()
        animateFloatProperty(view, "translationX", visible, CJPayBasicUtils.getScreenWidth(act).toFloat(), 0f, callbackRef, 300L)
    }

    /**
     * Showing runs alpha 0→1 and hiding runs 1→0 and then sets GONE, using the caller's duration
     * rather than the fixed 300 ms of the slides.
     */
    @JvmStatic
    fun fadeForActivity(view: View?, visible: Boolean, activity: Activity?, cb: AnimCallback?, duration: Long) {
        val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        val callbackRef = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (act == null) return
        act.isActivityAlive()
        animateFloatProperty(view, "alpha", visible, 0f, 1f, callbackRef, duration)
    }

    /**
     * Showing fades the background from TRANSPARENT_COLOR to SCRIM_COLOR over 300 ms, and hiding
     * reverses it, with no callback. The view is set VISIBLE in both directions and, unlike
     * animateFloatProperty, is not hidden afterwards.
     */
    @JvmStatic
    fun animateScrim(view: View?, visible: Boolean) {
        val from = Color.parseColor(if (visible) TRANSPARENT_COLOR else SCRIM_COLOR)
        val to = Color.parseColor(if (visible) SCRIM_COLOR else TRANSPARENT_COLOR)
        animateBackgroundColor(view, from, to, 300L, cb = null)
    }

    /**
     * Always fades between the same two colors, and there is no reverse call.
     */
    @JvmStatic
    fun animateGrayToDark(view: View?) {
        val from = Color.parseColor(LIGHT_GRAY_COLOR)
        val to = Color.parseColor(DARK_TEXT_COLOR)
        animateBackgroundColor(view, from, to, 250L, cb = null)
    }

    /**
     * The ObjectAnimator drives setBackgroundColor through the "backgroundColor" property name, so
     * any existing background drawable, including rounded corners, is replaced by a flat color on
     * the first frame.
     */
    @JvmStatic
    fun animateBackgroundColor(
        view: View?,
        from: Int,
        to: Int,
        duration: Long = 300L,
        cb: AnimCallback? = null
    ) {
        val callback = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (view == null) return
        // Setup failures are swallowed, and in that case no animation runs and the callback never
        // receives onStart or onEnd.
        try {
            view.visibility = View.VISIBLE
            val anim = ObjectAnimator.ofInt(view, "backgroundColor", from, to)
            anim.duration = duration
            val interp = getDefaultInterpolator()
            if (interp != null) {
                anim.interpolator = interp
            }
            // Without ArgbEvaluator, ofInt would interpolate the packed color integer as a plain
            // number and pass through unrelated hues. ArgbEvaluator blends each channel
            // separately.
            anim.setEvaluator(ArgbEvaluator())
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    callback?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.onEnd()
                }
            })
            anim.start()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Interpolates an integer pixel height from `from` to `to` and writes each value into
     * layoutParams.height, so the last frame leaves the height at exactly `to`. The view is made
     * VISIBLE first, even when shrinking.
     */
    @JvmStatic
    fun animateHeight(
        view: View?,
        from: Int,
        to: Int,
        duration: Long,
        cb: AnimCallback? = null
    ) {
        val callback = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (view == null) return
        try {
            view.visibility = View.VISIBLE
            val anim = ValueAnimator.ofInt(from, to)
            anim.duration = duration
            val interp = getDefaultInterpolator()
            if (interp != null) {
                anim.interpolator = interp
            }
            anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(va: ValueAnimator) {
                    val v = va.animatedValue as Int
                    val lp = view.layoutParams
                    lp.height = v
                    // Changing layoutParams alone does not start a new layout pass, so this call
                    // is what makes each height take effect.
                    view.requestLayout()
                }
            })
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    callback?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.onEnd()
                }
            })
            anim.start()
        } catch (e: Exception) {
            // ignore
        }
    }

    // drawableRes supplies the corner radii of the animated background
    @JvmStatic
    fun animateScrimTimed(
        view: View?,
        visible: Boolean,
        drawableRes: Int,
        cb: AnimCallback? = null
    ) {
        // No duration is passed, so animateCornerColor's 300 ms default applies.
        val callback = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        val from = Color.parseColor(if (visible) TRANSPARENT_COLOR else SCRIM_COLOR)
        val to = Color.parseColor(if (visible) SCRIM_COLOR else TRANSPARENT_COLOR)
        animateCornerColor(view, from, to, drawableRes, cb = callback)
    }

    /**
     * Fades a color like animateBackgroundColor, but paints it into a GradientDrawable with corner
     * radii, so the corners survive where setBackgroundColor would drop them.
     */
    @JvmStatic
    fun animateCornerColor(
        view: View?,
        from: Int,
        to: Int,
        drawableRes: Int,
        duration: Long = 300L,
        cb: AnimCallback? = null
    ) {
        val callback = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (view == null) return
        try {
            view.visibility = View.VISIBLE
            // A plain ValueAnimator is used because the color is applied by hand in the update
            // listener rather than through a property setter.
            val anim = ValueAnimator.ofInt(from, to)
            anim.duration = duration
            val interp = getDefaultInterpolator()
            if (interp != null) {
                anim.interpolator = interp
            }
            anim.setEvaluator(ArgbEvaluator())
            anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(va: ValueAnimator) {
                    val v = va.animatedValue
                    val color = v as? Int
                    color?.let {
                        // A new drawable is built and assigned on every frame, and the radii
                        // lookup is repeated each frame as well.
                        val bg = GradientDrawable()
                        var r: FloatArray? = null
                        // On API 24 and above, the radii come from drawableRes when it resolves to
                        // a GradientDrawable that has radii. Otherwise, and on older APIs, the
                        // fixed 8 dp top-corner array is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val ctx = ZeusTransformUtils.wrapperContext(view.context, "com.bytedance.minigame.transfer.plugin") as Context
                            val dr = ZeusTransformUtils.getResources(ctx, "com.bytedance.minigame.transfer.plugin").getDrawable(drawableRes)
                            r = (dr as? GradientDrawable)?.cornerRadii ?: getCornerRadii(view.context)
                        } else {
                            r = getCornerRadii(view.context)
                        }
                        // When no radii are available, this frame leaves the current background
                        // unchanged.
                        if (r != null) {
                            bg.setCornerRadii(r)
                            bg.setColor(it)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                view.background = bg
                            }
                        }
                    }
                }
            })
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    callback?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    callback?.onEnd()
                }
            })
            anim.start()
        } catch (e: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun animateFloatProperty(
        view: View?,
        property: String?,
        visible: Boolean,
        startValue: Float,
        endValue: Float,
        cb: AnimCallback?,
        duration: Long
    ) {
        val callback = ZeusTransformUtils.wrapperContextForParams(cb, AnimCallback::class.java, "com.bytedance.minigame.transfer.plugin") as AnimCallback?
        if (view == null) return
        // A null or empty property name returns before the view is made visible, so nothing
        // changes and the callback never fires.
        val propertyName = if (!TextUtils.isEmpty(property)) property else null
        if (propertyName == null) return
        try {
            // Set VISIBLE first so that a hide animation starting from a GONE view is actually
            // drawn.
            view.visibility = View.VISIBLE
            // Showing plays startValue→endValue and hiding plays the same range backwards. For
            // example, a fade hide runs alpha 1→0.
            val actualStart = if (visible) startValue else endValue
            val actualEnd = if (visible) endValue else startValue
            val anim = ObjectAnimator.ofFloat(view, propertyName, actualStart, actualEnd)
            anim.duration = duration
            val interp = getDefaultInterpolator()
            if (interp != null) {
                anim.interpolator = interp
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    callback?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Only the hide direction ends in GONE. onEnd runs after the visibility
                    // change, so the callback sees the final state.
                    if (!visible) {
                        view.visibility = View.GONE
                    }
                    callback?.onEnd()
                }
            })
            anim.start()
        } catch (e: Exception) {
            // ignore
        }
    }

    // Scrolls vertically when fromDirection is true, horizontally otherwise
    @JvmStatic
    fun animateScroll(view: View?, fromDirection: Boolean, deltaValue: Int, startOffset: Int, duration: Long) {
        // A null view or a deltaValue of 0 returns before any animator is created.
        if (view == null) return
        val target = if (deltaValue != 0) view else null
        if (target == null) return
        // The 0..1 animator only supplies animatedFraction, and no interpolator or callback is
        // attached. The scrolled axis moves to startOffset + deltaValue × fraction, and the other
        // axis is re-read each frame and kept as it is. For example, with startOffset 100 and
        // delta 300, fraction 0.5 gives 250, and the scroll ends at 400.
        val anim = ValueAnimator.ofInt(0, 1)
        anim.duration = duration
        anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(va: ValueAnimator) {
                val fraction = va.animatedFraction
                when (fromDirection) {
                    false -> {
                        // toInt truncates toward zero, so 100 + 301 × 0.5 = 250.5 scrolls to 250.
                        val scrollX = startOffset + deltaValue * fraction
                        val scrollY = target.scrollY
                        target.scrollTo(scrollX.toInt(), scrollY)
                    }
                    true -> {
                        val scrollX = target.scrollX
                        val scrollY = startOffset + fraction * deltaValue
                        target.scrollTo(scrollX, scrollY.toInt())
                    }
                }
            }
        })
        anim.start()
    }

    /**
     * A null window is ignored.
     */
    @JvmStatic
    fun setWindowAnimationStyle(window: Window?, resId: Int) {
        window?.setWindowAnimations(resId)
    }

    /**
     * Centers the window's content vertically in the area below the status bar by using TOP
     * gravity with a y offset. It falls back to CENTER when the context is not a live Activity,
     * the height is not positive, or the computed offset is not positive.
     */
    @JvmStatic
    fun positionWindow(window: Window?, context: Context?, heightOverride: Int = 0) {
        val ctx = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (window == null) return
        val act = (ctx as? Activity)?.let { a ->
            val valid = a.isActivityAlive()
            if (valid) a else null
        }
        if (act == null) {
            window.setGravity(Gravity.CENTER)
            return
        }
        val metrics = window.decorView
        // Measuring with UNSPECIFIED lets the decor view report its natural height, which is used
        // only when heightOverride is 0 or less.
        metrics.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val h = if (heightOverride > 0) heightOverride else window.decorView.measuredHeight
        val screenH = CJPayBasicUtils.getScreenHeight(act)
        // With a screen of 2000, h 600 and a status bar of 80, this gives (2000 − 600) / 2 − 80 =
        // 620, so y = 620 with TOP gravity. With h 1900 it gives 50 − 80 = −30, which selects
        // CENTER.
        val top = (screenH - h) / 2 - CJPayBasicUtils.getStatusBarHeight(act)
        if (h > 0 && top > 0) {
            val lp = window.attributes
            lp.y = top
            window.setGravity(Gravity.TOP)
        } else {
            window.setGravity(Gravity.CENTER)
        }
    }

    /**
     * The result is never null despite its nullable type, so every caller's null check passes. It
     * is used by every animator here except the one in animateScroll.
     */
    @JvmStatic
    fun getDefaultInterpolator(): Interpolator? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        } else {
            AccelerateDecelerateInterpolator()
        }
    }

    /**
     * When instant is true, a DeferredSlideRunnable is posted to the view's queue, so the slide
     * starts on a later pass of the UI thread. When instant is false, visibility is set at once
     * with no animation. vertical chooses the slide axis. A null view with instant true does
     * nothing because of the safe call.
     */
    @JvmStatic
    fun toggleViewVisibility(activity: Activity?, view: View?, instant: Boolean, visible: Boolean, vertical: Boolean = true) {
        val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        if (act == null) return

        if (instant) {
            view?.post(DeferredSlideRunnable(instant, view, act, vertical, visible))
        } else if (view != null) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * onStart comes from the animator's start, and onEnd from onAnimationEnd, which Android also
     * delivers after a cancel.
     */
    interface AnimCallback {
        fun onStart()
        fun onEnd()
    }

    /**
     * Holds the view and the wrapped activity until the posted run. It always slides with a null
     * callback, so the caller gets no end notification.
     */
    private class DeferredSlideRunnable(
        private val instant: Boolean,
        private val view: View,
        activity: Activity,
        private val vertical: Boolean,
        private val visible: Boolean
    ) : Runnable {
        private val activity: Activity

        init {
            val act = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
            this.activity = ZeusTransformUtils.wrapperContext2Activity(act, "com.bytedance.minigame.transfer.plugin") as Activity
        }

        override fun run() {
            // Checked when the runnable runs rather than when it is posted, because the activity
            // may start finishing in between; in that case no slide happens.
            if (!activity.isFinishing) {
                if (vertical) {
                    slideVerticalForActivity(view, visible, activity, null)
                } else {
                    slideHorizontalForActivity(view, visible, activity, null)
                }
            }
        }
    }
}
