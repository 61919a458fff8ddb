/*
 * Draws an animated circular frame: the view is forced square, filled with a background color, and
 * a disc of radius UiUtils.getCircleSize is made transparent at its center, with two rings of arcs
 * drawn around it. startAnimation runs a repeating ValueAnimator whose listener stores
 * animatedValue and progressFraction and invalidates the view. onDraw reads those fields in
 * drawBackground and then in drawProgress. drawBackground must run first in each pass because it
 * computes the centerX and centerY that drawProgress reuses, and both methods reset and share the
 * same paint and arcRect. The running flag follows startAnimation and stopAnimation, but
 * setRunning can also set it directly.
 */
package com.ss.android.bytedcert.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CircleMotionView extends AppCompatImageView {

    private static final String TAG = "Animation#";

    /**
     * Center of the drawing rect, recomputed by drawBackground on every draw and read afterwards
     * by drawProgress.
     */
    private int centerX;
    private int centerY;

    /**
     * 画扇形和动画的起始角度
     */
    private final float startAngle = 180f;

    /**
     * 画扇形和动画扫过的范围
     */
    private final float sweepAngle = 358f;

    private Path path;
    private Paint paint;

    private Point tempPoint;
    private RectF arcRect;
    /**
     * Paint with alpha 0 used to erase the central disc; its transfer mode is chosen in
     * initAttributes.
     */
    private Paint clearPaint;
    private Rect drawingRect;

    /**
     * 圆的宽度
     */
    private float progressLineWidth;

    /**
     * 外圈颜色
     */
    private Integer progressColor;

    /**
     * 内圈颜色
     */
    private Integer progressBgColor;

    /**
     * 未选中的颜色
     */
    private final int defaultStrokeColor = 0xFF444444;

    /**
     * 选中的颜色
     */
    private final int defaultProgressColor = 0xFF95AA;
    /**
     * Fill color for the whole drawing rect behind the transparent disc; it stays opaque white
     * until setBgColor is called.
     */
    private Integer bgColor = 0xFFFFFFFF;

    /**
     * 峰值
     */
    public static final float PEAK_VALUE = 2F;

    /**
     * 外圈完成度
     */
    private volatile float progressFraction = 0.0F;

    /**
     * 动画值
     */
    private volatile float animatedValue = 0.0F;

    private ValueAnimator animator;
    /**
     * startAnimation sets this to true and stopAnimation sets it to false, while setRunning writes
     * it directly without touching the animator.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private Context mContext;

    public CircleMotionView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public CircleMotionView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    /**
     * The one- and two-argument constructors chain here with defStyle 0. initAttributes has to run
     * here because onDraw dereferences every paint, path and rect it allocates.
     */
    public CircleMotionView(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyle);
        this.mContext = (Context)ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        this.initAttributes((AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Allocates the reusable drawing objects once, so the only thing created on each frame is the
     * dash effect in drawProgress.
     */
    private void initAttributes(AttributeSet attrs) {
        AttributeSet wrappedAttrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        TypedArray array = ((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).obtainStyledAttributes(wrappedAttrs, R.styleable.byted_CountDownButton);
        array.recycle();
        this.drawingRect = new Rect();
        this.arcRect = new RectF();
        this.paint = new Paint();
        this.path = new Path();
        this.tempPoint = new Point();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        // Alpha 0 with either mode below leaves transparent pixels wherever this paint draws:
        // CLEAR zeroes them outright, and SRC_IN multiplies the source alpha of 0 by the
        // destination alpha.
        this.clearPaint.setAlpha(0);
        if (Build.VERSION.SDK_INT < 21) {
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

    }

    /**
     * 设置外圈宽度
     * @param lineWidth
     */
    public void setProgressLineWidth(float lineWidth) {
        // Sets the stroke width of the thin arcs; the thick arcs use three times this value, and
        // half of it is added to both ring radii. Nothing is invalidated here, so the change shows
        // on the next redraw.
        this.progressLineWidth = lineWidth;
    }

    /**
     * 开始播放
     * @param second
     */
    public void startAnimation(int second) {
        // Cancels any earlier animator, so repeated calls never leave two animators invalidating
        // the view.
        if (this.animator != null) {
            this.animator.cancel();
        }

        CertLogger.d("Animation#", "start animation");
        // Keyframes run 0, then PEAK_VALUE, then 0.001. BackInterpolator maps fraction 0.5 to
        // exactly 0.5, so the value peaks at 2 mid-pass. The curve also dips slightly below 0 and
        // rises slightly above 1, so the value briefly leaves the 0..2 range near both ends.
        this.animator = ValueAnimator.ofFloat(new float[]{0.0F, PEAK_VALUE, 0.001F});
        // setDuration takes milliseconds, so the argument sets one pass in milliseconds.
        this.animator.setDuration((long)second);
        this.animator.setInterpolator(new CircleMotionView.BackInterpolator());
        // REVERSE with INFINITE repeats plays every other pass backwards, so the rings swing back
        // and forth until stopAnimation cancels them.
        this.animator.setRepeatMode(ValueAnimator.REVERSE);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // invalidate only schedules a later redraw, so the fields assigned just below are
                // already updated when onDraw reads them.
                CircleMotionView.this.invalidate();
                float value = (Float) ZeusTransformUtils.preCheckCast(animation.getAnimatedValue(), Float.class, "com.bytedance.minigame.transfer.plugin");
                CircleMotionView.this.animatedValue = value;
                // The outer ring turns at three quarters of the inner ring's rate. At the peak
                // value 2, progressFraction is 1.5, which is 270 degrees of rotation in
                // drawProgress against 360 in drawBackground.
                CircleMotionView.this.progressFraction = value * 0.75F;
            }
        });
        this.animator.start();
        running.set(true);
    }

    /**
     * 停止播放
     */
    public void stopAnimation() {
        // With no animator, for example before the first start or on a second stop, nothing
        // happens and running is left as it is.
        if (this.animator != null) {
            CertLogger.d("Animation#", "stop animation");
            this.animator.cancel();
            this.animator = null;
            running.set(false);
        }
    }

    /**
     * 是否正在播放
     * @return
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * 设置播放状态
     * @param running
     */
    public void setRunning(boolean running) {
        this.running.set(running);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasure = this.getMeasuredWidth();
        int heightMeasure = this.getMeasuredHeight();
        // Grows the shorter side to match the longer one, so a measured 300x400 becomes 400x400
        // and the circle gets a square area.
        if (widthMeasure > heightMeasure) {
            heightMeasure = widthMeasure;
        } else if (widthMeasure < heightMeasure) {
            widthMeasure = heightMeasure;
        }

        this.setMeasuredDimension(widthMeasure, heightMeasure);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The order matters: drawBackground sets centerX and centerY, and drawProgress uses them
        // without recomputing.
        this.drawBackground(canvas);
        this.drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // Clears settings left over from the previous drawProgress, such as the thick stroke
        // width.
        paint.reset();
        this.getDrawingRect(drawingRect);
        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();
        // In auto-test mode the center moves up to 74% of its normal y; a rect 1000px high moves
        // the center from 500 to 370.
        if (AutoTestManager.getInstance().isAutoTest()) {
            centerY = (int)(drawingRect.centerY() * 0.74);
        }


        Context context = (Context)ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin");
        context = (Context)ZeusTransformUtils.preCheckCast(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        float circleSize = UiUtils.getCircleSize(context);
        // Radius of the stroke's centerline: half the line width plus the hole radius, so the
        // stroke's inner edge would sit on the hole's edge. The 10px added below pushes the ring
        // out from the hole.
        float radius = this.progressLineWidth / 2.0F + circleSize;
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.bgColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.progressLineWidth);
        this.paint.setStyle(Paint.Style.FILL);
        // Fills the whole view with bgColor, then the clear paint erases a disc of the hole
        // radius, leaving a transparent window.
        canvas.drawRect(this.drawingRect, this.paint);
        canvas.drawCircle((float)this.centerX, (float)this.centerY, circleSize, this.clearPaint);

        this.paint.setAntiAlias(true);
        this.paint.setColor(this.getProgressBgColor());
        this.paint.setAlpha(255);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.progressLineWidth);
        // Places the inner ring 10px outside the hole. Its coordinates are truncated to whole
        // pixels when stored.
        radius += 10.0F;
        this.arcRect.left = (int)((float)this.centerX - radius);
        this.arcRect.top = (int)((float)this.centerY - radius);
        this.arcRect.right = (int)((float)this.centerX + radius);
        this.arcRect.bottom = (int)((float)this.centerY + radius);
        // Two 180-degree arcs complete the circle: a thin one starting at -35 degrees and a thick
        // one at 145. Both start angles drop by 180*animatedValue, so as animatedValue goes from 0
        // to 2 the pair turns one full revolution counter-clockwise, since Android angles grow
        // clockwise.
        canvas.drawArc(this.arcRect, -35.0F - 180.0F * this.animatedValue, 180.0F, false, this.paint);
        this.paint.setStrokeWidth(3.0F * this.progressLineWidth);
        this.paint.setAlpha(255);
        canvas.drawArc(this.arcRect, 145.0F - 180.0F * this.animatedValue, 180.0F, false, this.paint);
    }

    /**
     * Draws the outer ring 16dp beyond the inner ring's base radius, leaving out that ring's extra
     * 10px. It is a dashed 358-degree arc plus a thick, solid 180-degree arc. It uses the centerX
     * and centerY from the last drawBackground, so calling it on its own uses stale or zero
     * centers.
     */
    public void drawProgress(Canvas canvas) {
        Context context = (Context)ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin");
        context = (Context)ZeusTransformUtils.preCheckCast(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        float circleSize = UiUtils.getCircleSize(context);
        float radius = circleSize + this.progressLineWidth / 2.0F;
        context = (Context)ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin");
        context = (Context)ZeusTransformUtils.preCheckCast(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        radius += UiUtils.dpToPxFloat(context, 16.0F);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.progressLineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.getProgressColor());
        this.paint.setAlpha(255);
        this.paint.setStrokeWidth(this.progressLineWidth);
        // Draws 20px dashes with 20px gaps; the round caps lengthen each dash at both ends by half
        // the stroke width.
        this.paint.setPathEffect(new DashPathEffect(new float[]{20.0F, 20.0F}, 0.0F));
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.arcRect.left = (int)((float)this.centerX - radius);
        this.arcRect.top = (int)((float)this.centerY - radius);
        this.arcRect.right = (int)((float)this.centerX + radius);
        this.arcRect.bottom = (int)((float)this.centerY + radius);
        // The dashed arc turns counter-clockwise as progressFraction grows: at 1.5 its start moves
        // from 145 to -125 degrees.
        canvas.drawArc(this.arcRect, 145.0F - this.progressFraction * 180.0F, 358.0F, false, this.paint);
        // The reset clears the dash effect, so the second arc is drawn solid.
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.progressLineWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.getProgressColor());
        this.paint.setAlpha(255);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth((float)((double)this.progressLineWidth * 3.0D));
        // The thick arc turns the other way, clockwise. At progressFraction 1.5 it starts at -35 +
        // 270 = 235 degrees.
        canvas.drawArc(this.arcRect, -35.0F + this.progressFraction * 180.0F, 180.0F, false, this.paint);
    }

    /**
     * Draws three filled triangles, each 20px deep with a 20px base, at distance radius from the
     * center, all pointing inward: one on the left rotated by startAngle, one on the right rotated
     * by startAngle + 15, and one at the bottom rotated by startAngle + 30. Each vertex is rotated
     * about the center by BitmapUtils.rotatePoint and read back from the shared tempPoint. The
     * style of the given paint is set to FILL.
     */
    private void drawCornerMarks(Canvas canvas, Paint paint, int centerX, int centerY, int radius, float startAngle) {
        this.path.rewind();
        paint.setStyle(Paint.Style.FILL);
        int x = centerX - radius;
        int y = centerY - 10;
        BitmapUtils.rotatePoint(x, y, centerX, centerY, startAngle, this.tempPoint);
        this.path.moveTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(x + 20, centerY, centerX, centerY, startAngle, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(x, centerY + 10, centerX, centerY, startAngle, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        this.path.close();
        canvas.drawPath(this.path, paint);
        x = centerX + radius;
        BitmapUtils.rotatePoint(x, y, centerX, centerY, startAngle + 15.0F, this.tempPoint);
        this.path.moveTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(x - 20, centerY, centerX, centerY, startAngle + 15.0F, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(x, centerY + 10, centerX, centerY, startAngle + 15.0F, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        this.path.close();
        canvas.drawPath(this.path, paint);
        y = centerY + radius;
        BitmapUtils.rotatePoint(centerX - 10, y, centerX, centerY, startAngle + 30.0F, this.tempPoint);
        this.path.moveTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(centerX, y - 20, centerX, centerY, startAngle + 30.0F, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        BitmapUtils.rotatePoint(centerX + 10, y, centerX, centerY, startAngle + 30.0F, this.tempPoint);
        this.path.lineTo((float)this.tempPoint.x, (float)this.tempPoint.y);
        this.path.close();
        canvas.drawPath(this.path, paint);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        // Also sets the view's own background color. It schedules the redraw with postInvalidate,
        // which may be called off the UI thread.
        this.setBackgroundColor(color);
        this.postInvalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public int getProgressColor() {
        // Falls back to the same constant as getProgressBgColor while no color is set. The draw
        // methods set alpha to 255 after applying the color, so the alpha held in the constant has
        // no effect.
        return this.progressColor != null ? this.progressColor : 16749994;
    }

    public void setProgressBgColor(int color) {
        this.progressBgColor = color;
    }

    public int getProgressBgColor() {
        return this.progressBgColor != null ? this.progressBgColor : 16749994;
    }

    /**
     * An ease-in-out "back" curve. The first half applies easeInBack to the doubled input and
     * halves the result; the second half applies easeOutBack to an input shifted into -1..0 and
     * maps it to 0.5..1. Both halves give 0.5 at input 0.5, so the curve is continuous. The 0.3
     * overshoot makes it dip slightly below 0 early on and rise slightly above 1 near the end.
     */
    public static class BackInterpolator implements Interpolator {
        private float result;
        private float overshoot = 0.3F;

        public BackInterpolator() {
        }

        @Override
        public float getInterpolation(float input) {
            float easeInBack;
            // For input 0.25: easeInBack(0.5) = 0.25 * (1.3 * 0.5 - 0.3) = 0.0875, which is halved
            // to 0.04375.
            if ((double)input < 0.5D) {
                easeInBack = this.easeInBack(input * 2.0F, this.overshoot);
                this.result = (float)((double)easeInBack * 0.5D);
            } else {
                // For input 0.5: easeOutBack(-1) = 1 * (-1.3 + 0.3) = -1, giving (-1 + 2) / 2 =
                // 0.5. For input 1: easeOutBack(0) = 0, giving 1.
                easeInBack = this.easeOutBack(input * 2.0F - 2.0F, this.overshoot);
                this.result = (float)((double)(easeInBack + 2.0F) * 0.5D);
            }

            return this.result;
        }

        private float easeInBack(float input, float overshoot) {
            return input * input * ((1.0F + overshoot) * input - overshoot);
        }

        private float easeOutBack(float input, float overshoot) {
            return input * input * ((1.0F + overshoot) * input + overshoot);
        }
    }
}
