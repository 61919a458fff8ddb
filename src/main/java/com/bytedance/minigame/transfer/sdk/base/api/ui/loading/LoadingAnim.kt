/*
 * Draws a looping two-circle loading animation as a custom View that redraws itself about every 17
 * ms while it is attached to a window. Attaching runs prepare, which sets the drawing size,
 * geometry and paint, and then sets the flags that onDraw checks. Detaching clears those flags, so
 * the next onDraw returns early and stops scheduling frames. Each frame turns elapsed time into a
 * progress value, eases it twice, and moves one circle across the view and a mirrored circle back.
 * The mirrored circle is XOR-composited over the first inside an offscreen layer, and the two
 * colors swap on every cycle.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.loading

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.View
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

class LoadingAnim : View {
    private var attached = false
    /**
     * Added to the whole-cycle count before the parity test in onDraw, so an odd value would swap
     * which color leads; nothing shown here changes it from 0.
     */
    private var phaseOffset = 0
    /**
     * A negative value means the clock has not started; the first running onDraw sets it to the
     * current time.
     */
    private var startTimeMs = -1L
    private var lastFrameTimeMs = -1L

    /**
     * -1 means no size yet; prepare then loads the default side length from a dimension resource.
     */
    private var size = -1

    private var centerY = 0f
    private var baseRadius = 0f
    private var startX = 0f
    private var travelDistance = 0f

    private var colorLeft = 0
    private var colorRight = 0

    private var running = false
    private var ready = false

    private var paint: Paint? = null
    private var progress = 0f

    private val xorMode = PorterDuffXfermode(PorterDuff.Mode.XOR)

    companion object {
        private const val maxRadiusRatio = 0.25F
        private const val minRadiusRatio = 0.375F
        private const val paddingRatio = 0.15F
        private const val gapRatio = 0.32F

        // One sweep across the view takes 800 ms; 17 ms between frames is about 60 frames per
        // second.
        private const val cycleDurationMs = 800F
        private const val frameIntervalMs = 17L
        // Any gap between frames longer than this is cut down to this length, so after a stall the
        // animation advances by at most 34 ms.
        private const val maxFrameDeltaMs = 34L
        private const val easingPasses = 2
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(ZeusTransformUtils.wrapperContextForParams(context, android.content.Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context, ZeusTransformUtils.wrapperContextForParams(attrs, android.util.AttributeSet::class.java, "com.bytedance.minigame.transfer.plugin") as AttributeSet?, defStyle) {
        init(ZeusTransformUtils.wrapperContextForParams(context, android.content.Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context)
    }

    private fun init(context: Context) {
        colorLeft = ResourceHelper.run { context.getColorFromContext(R.color.minigame_base_color_loading_dialog_color_left) }
        colorRight = ResourceHelper.run { context.getColorFromContext(R.color.minigame_base_color_loading_dialog_color_right) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    private fun startAnimation() {
        prepare()
        attached = true
        running = true
        postInvalidate()
    }

    private fun stopAnimation() {
        ready = false
        attached = false
        running = false
        progress = 0F
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val measuredSize = minOf(width, height)
        // The size only ever shrinks here, so a larger measure spec never enlarges the circles
        // beyond the current size.
        if (measuredSize >= 1 && measuredSize < size) {
            setProgressBarInfo(measuredSize)
        }
    }

    private fun prepare() {
        startTimeMs = -1
        if (size <= 0) {
            val appContext = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin"), android.content.Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
            setProgressBarInfo(ResourceHelper.run { appContext.getDimensionPixelSizeFromContext(R.dimen.minigame_base_dimen_loading_dialog_side) })
        }
        // On the first attach the view may not be measured yet; then this gives 0 and the resource
        // size is kept.
        val measuredSize = minOf(measuredHeight, measuredWidth)
        if (measuredSize >= 1 && measuredSize < size) {
            setProgressBarInfo(measuredSize)
        }
        if (paint == null) {
            paint = createPaint()
        }
        // onDraw draws nothing until this is set, so geometry and paint exist before the first
        // frame.
        ready = true
    }

    private fun createPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        return paint
    }

    /**
     * Example with size 100: centerY 50, baseRadius 16, startX 16 + 15 = 31, travelDistance 100 -
     * 62 = 38, so circle centers move between x = 31 and x = 69.
     */
    private fun setProgressBarInfo(size: Int) {
        if (size > 0) {
            this.size = size
            this.centerY = size / 2F
            this.baseRadius = centerY * gapRatio
            this.startX = baseRadius + size * paddingRatio
            this.travelDistance = size - startX * 2
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!ready) return
        if (!attached && running) return
        if (!ready) return

        var isColorLeft = false
        if (running) {
            val currentMs: Long = System.nanoTime() / 1000000
            if (startTimeMs < 0L) {
                startTimeMs = currentMs
                lastFrameTimeMs = currentMs
            }
            // Skip over long frame gaps so the animation does not jump ahead
            if (currentMs - lastFrameTimeMs > maxFrameDeltaMs) {
                // Example: last frame at 1000 ms, this one at 1100 ms; the gap of 100 exceeds 34,
                // so the start moves 66 ms later and elapsed time grows by only 34 ms.
                startTimeMs += currentMs - lastFrameTimeMs - maxFrameDeltaMs
            }
            lastFrameTimeMs = currentMs
            // Example: 1200 ms elapsed gives progress 1.5, progressInt 1, so the parity test is
            // true and the colors are swapped; progress then becomes 0.5 within the current cycle.
            progress = (currentMs - startTimeMs) / cycleDurationMs
            val progressInt = progress.toInt()
            isColorLeft = ((progressInt + phaseOffset) and 1) == 1
            progress -= progressInt
        }

        val phase = progress
        val easedPhase = applyEase(phase)

        // The offscreen layer limits the XOR step to the two circles, so the overlap is cut out
        // without erasing what lies behind the view.
        val layer = canvas.saveLayer(
            0F,
            0F,
            size.toFloat(),
            size.toFloat(),
            paint,
            Canvas.ALL_SAVE_FLAG
        )

        val x = travelDistance * easedPhase + startX
        // dip rises from 0 to 1 at mid-sweep and falls back to 0, so with baseRadius 16 the moving
        // circle grows to 20 at its peak.
        val dip = if (easedPhase < 0.5F) easedPhase * 2F else (2F - easedPhase * 2F)
        val dipRadius = baseRadius + dip * 0.25F * baseRadius

        paint!!.color = if (isColorLeft) colorRight else colorLeft
        canvas.drawCircle(x, centerY, dipRadius, paint!!)

        // The mirrored circle is drawn with XOR so the overlap is cut out
        val mask = (size - x)
        // With baseRadius 16 and dip 1 the mirrored circle shrinks to 16 - 6 = 10, so one circle
        // swells while the other shrinks.
        val maskRadius = baseRadius - dip * minRadiusRatio * baseRadius
        paint!!.color = if (isColorLeft) colorLeft else colorRight
        paint!!.xfermode = ZeusTransformUtils.preCheckCast(xorMode, android.graphics.Xfermode::class.java, "com.bytedance.minigame.transfer.plugin") as Xfermode
        canvas.drawCircle(mask, centerY, maskRadius, paint!!)
        // The xfermode is cleared so that the next frame's first circle draws normally rather than
        // with XOR.
        paint!!.xfermode = null

        canvas.restoreToCount(layer)

        // After stopAnimation clears ready, onDraw returns before reaching this line, which ends
        // the redraw loop.
        postInvalidateDelayed(frameIntervalMs)
    }

    /**
     * Two passes make the motion sharper: 0.25 becomes 0.125 and then 0.03125, and 0.75 becomes
     * 0.875 and then 0.96875.
     */
    private fun applyEase(progress: Float): Float {
        var value = progress
        repeat(easingPasses) {
            value = easeInOut(value)
        }
        return value
    }

    private fun easeInOut(f: Float): Float {
        return if (f < 0.5F) (2 * f * f) else (2 * f * (2 - f) - 1)
    }
}
