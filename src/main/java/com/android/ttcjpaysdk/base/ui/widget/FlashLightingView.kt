/*
 * Draws a bitmap through a shader inside a rounded rectangle and slides it across the view once,
 * giving a single moving light flash. The constructors read the corner radius and the duration
 * from XML attributes and build the paint, matrix, rect and animator. onSizeChanged decodes the
 * bitmap, installs the shader with LIGHTEN blending, sizes the rect and posts the animation start.
 * Each animator frame shifts the shader matrix and redraws. A small lazy map caches the results of
 * findViewById.
 */
package com.android.ttcjpaysdk.base.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.bytedance.minigame.transfer.plugin.R

class FlashLightingView : View {
    /**
     * Duration in seconds; the animator converts it to milliseconds.
     */
    private var animationDuration = 4f

    constructor(context: Context) : super(context) {
        this.initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        this.initAttributes(attrs, defStyleAttr)
    }

    //选择的图片
    private var flashIcon: Bitmap? = null

    private var shader: BitmapShader? = null
    private var shaderMatrix: Matrix? = null

    //画笔
    private var paint: Paint? = null

    //绘制的图像范围
    private var rect: RectF? = null
    private var cornerRadius = 0f

    private var animator: ValueAnimator? = null

    private var viewCache: HashMap<Int, View?>? = null

    private fun initAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Attributes missing from XML keep the defaults set on the fields.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.FlashLightingView, defStyleAttr, 0
        )
        cornerRadius = typedArray.getDimension(
            R.styleable.FlashLightingView_roundedCornerRadius, cornerRadius
        )
        animationDuration = typedArray.getFloat(R.styleable.FlashLightingView_animationDuration, animationDuration)
        typedArray.recycle()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        shaderMatrix = Matrix()
        rect = RectF()

        // 1.0 means moving completely.
        // 0.55 means moving 0.55 * width.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.repeatCount = 0
        // For example, 1.5 seconds gives 1500 ms; zero or negative values fall back to 4000 ms.
        animator?.duration = if (animationDuration > 0) (animationDuration * 1000).toLong() else 4000
        // For example, with a width of 200 px and progress 0.5, the bitmap is shifted 100 px
        // right; CLAMP tiling repeats its edge pixels outside its bounds.
        animator?.addUpdateListener {
            try {
                // 1.0 means moving completely.
                val progress = (it.animatedValue as Float)
                // Reads the current width on every frame, so a resize during the sweep changes the
                // travel distance.
                shaderMatrix?.setTranslate(width.toFloat() * progress, 0f)
                shader?.setLocalMatrix(shaderMatrix)
                postInvalidate()
            } catch (e: Exception) {}
        }
    }

    fun startAnimation() {
        animator?.start()
    }

    public override fun onSizeChanged(w: Int, h: Int, oldwScr: Int, oldhScr: Int) {
        super.onSizeChanged(w, h, oldwScr, oldhScr)
        try {
            // Decoded again on every size change; if decoding fails, flashIcon keeps its earlier
            // value and may stay null, in which case nothing below runs and no flash is shown.
            flashIcon = BitmapFactory.decodeResource(context?.resources, R.drawable.cj_pay_flick_icon)
        } catch (e: Exception) { }

        if (flashIcon != null) {
            shader = BitmapShader(flashIcon!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint?.shader = shader
            paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
            rect?.set(0f, 0f, w.toFloat(), h.toFloat())
            // Posted so the animation starts after the layout pass; each later size change
            // restarts the sweep from zero.
            if (w > 0) {
                // 开始滚动动画
                post {
                    startAnimation()
                }
            }
        }
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            // 绘制内容
            if (rect != null && paint != null && canvas != null) {
                canvas.drawRoundRect(rect!!, cornerRadius, cornerRadius, paint!!)
            }
        } catch (e: Exception) { }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is created on first use; a lookup that finds nothing stores null, so the same id is
     * searched again on the next call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
