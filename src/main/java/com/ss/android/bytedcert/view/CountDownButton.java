/*
 * Draws a square countdown widget. The whole view is filled with a background colour, a
 * transparent circle is cut at its centre, and a ring around that circle shows the remaining time
 * as an arc whose length is progress / maxProgress of the ring's sweep. Progress is counted in
 * seconds. tickRunnable is posted on a main-looper Handler every 10 ms; it subtracts the
 * wall-clock time elapsed since lastTickTime and reposts itself until progress reaches zero.
 * startCountdown and setProgress start the ticking, while stop, resetProgress and detaching from
 * the window drop every pending tick. The style setters only store values, and onDraw reads them
 * on the next frame.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.utils.UiUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CountDownButton extends AppCompatImageView {
    /**
     * Bound to the main looper, so each tick runs on the UI thread; calling
     * removeCallbacksAndMessages(null) on it is how all pending ticks are dropped.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float defaultMaxProgress = 10;
    private Paint mPaint;
    private int progressColor;
    private int progressBgColor;
    private float progressLineWidth = DEFAULT_LINE_WIDTH; // 弧线宽度
    private float progressGap; // 进度条和圆的间隙
    private Rect drawingRect;
    private RectF arcRect;// 动态圆弧实例
    private float maxProgress = 10;
    private SweepGradient sweepGradient;
    private DashPathEffect dashPathEffect;
    /**
     * Remaining time in seconds. It is fractional because each tick subtracts elapsed milliseconds
     * / 1000, and onDraw clamps it into [0, maxProgress] before drawing.
     */
    private volatile float progress = 10;
    private boolean gradientEnabled;
    private int[] gradientColors;
    /**
     * Last value given to setProgress, so a repeat of the same value is ignored; -1 means none
     * yet, and nothing else in this class resets it.
     */
    private int lastValue = -1;
    private boolean dashed;
    /**
     * Set together with sweepAngle and angleHole by setAngleHole; the worked angles are there.
     */
    private int startAngle;
    private int sweepAngle; // 圆弧角度
    private int angleHole; // 圆弧开口的角度
    /**
     * Wall-clock time of the previous tick. The next tick subtracts the gap from it, so it must be
     * stamped just before ticking starts.
     */
    private long lastTickTime;
    /**
     * Circle size last reported to the size listener; it is only updated while a listener is set.
     */
    private float lastSize;
    private Paint holePaint;
    private OnSizeChangedListener sizeChangedListener;
    private boolean useSolidColor;
    private int solidColor;
    private static final float DEFAULT_LINE_WIDTH = 2;
    public static final float DEFAULT_GAP = 4;

    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    private Runnable tickRunnable;
    /**
     * Null until setBgColor is called. onDraw unboxes it, so a colour has to be set before the
     * view first draws.
     */
    private Integer bgColor = null;


    /**
     * Refills the ring to maxProgress and cancels pending ticks, which leaves a full, stopped
     * ring.
     */
    public void resetProgress() {
        setCurrentProgress((int) maxProgress);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * lastTickTime is stamped after the reset, so the first tick, about 10 ms later, subtracts
     * only that delay and not the time since some earlier tick.
     */
    public void startCountdown() {
        resetProgress();
        lastTickTime = System.currentTimeMillis();
        mHandler.postDelayed(tickRunnable, 10);
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Jumps the ring to value seconds and ticks down from there; e.g. setProgress(5) with
     * maxProgress 10 shows half a ring that then drains.
     */
    public void setProgress(int value) {
        if (lastValue == value) {
            return;
        }
        lastValue = value;
        setCurrentProgress(value);
        lastTickTime = System.currentTimeMillis();
        mHandler.postDelayed(tickRunnable, 10);
    }

    /**
     * Sets progress without starting or stopping ticks; postInvalidate lets this be called off the
     * UI thread.
     */
    public void setCurrentProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Sets both the limit and the current value; e.g. setProgressAndMax(5) draws a full ring that
     * a started countdown empties in about 5 seconds.
     */
    public void setProgressAndMax(int max) {
        progress = maxProgress = max;
        postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so the handler stops reposting redraws for a view that is no longer
        // attached.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The one- and two-argument constructors both chain into the three-argument one, which runs
     * init after super.
     */
    public CountDownButton(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the two progress colours from the byted_CountDownButton styleable, both defaulting to
     * white, and recycles the TypedArray once they are read. It then converts the DEFAULT_GAP dp
     * value to pixels.
     */
    private void init(Context context, AttributeSet attrs) {
        AttributeSet wrappedAttrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs,
                AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        TypedArray typedArray = ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class,
                "com.bytedance.minigame.transfer.plugin"))
                .obtainStyledAttributes(wrappedAttrs, R.styleable.byted_CountDownButton);
        progressBgColor = typedArray.getColor(R.styleable.byted_CountDownButton_byted_progressBgColor,
            Color.WHITE);
        progressColor = typedArray.getColor(R.styleable.byted_CountDownButton_byted_progressColor, Color.WHITE);
        typedArray.recycle();
        progressGap = UiUtils.dpToPxFloat((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"),
                Context.class, "com.bytedance.minigame.transfer.plugin"), DEFAULT_GAP);
        drawingRect = new Rect();

        mPaint = new Paint();
        holePaint = new Paint();
        holePaint.setAntiAlias(true);
        // holePaint has zero alpha. With CLEAR below Lollipop and SRC_IN from Lollipop on, drawing
        // a circle with it leaves that area transparent over the filled background.
        holePaint.setAlpha(0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // Default opening of 30 degrees, centred at the bottom of the ring.
        setAngleHole(30);

        // Each tick subtracts the real elapsed time, not a fixed step, so late frames are
        // absorbed; a tick arriving 16 ms after the last one removes 0.016 from progress. It stops
        // reposting once progress is zero or below, and onDraw clamps a negative result to 0.
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                long nowTime = System.currentTimeMillis();
                long duration = nowTime - lastTickTime;
                lastTickTime = nowTime;
                progress -= duration / 1000f;
                postInvalidate();
                if (progress > 0) {
                    mHandler.postDelayed(this, 10);
                }
            }
        };
    }

    /**
     * Derives the arc from the size of the opening, with angles measured clockwise from 3 o'clock.
     * For 30 this gives sweepAngle 330 and startAngle -180 - 75 = -255, the same as 105. The
     * background arc therefore runs 330 degrees from 105 round to 75, leaving the gap centred on
     * 90, the bottom.
     */
    public void setAngleHole(int angleHole) {
        this.angleHole = angleHole;
        this.sweepAngle = 360 - angleHole;
        this.startAngle = -180 - (90 - angleHole / 2);
    }

    public void setDash(boolean dashed) {
        this.dashed = dashed;
    }

    /**
     * gradientColors are read only when onDraw first builds the SweepGradient, which is then
     * cached; later calls do not rebuild it.
     */
    public void setGradient(boolean gradientEnabled, int[] gradientColors) {
        this.gradientEnabled = gradientEnabled;
        this.gradientColors = gradientColors;
    }

    public void setSolidColor(boolean useSolidColor, int solidColor) {
        this.useSolidColor = useSolidColor;
        this.solidColor = solidColor;
    }

    /**
     * Forces a square of the larger measured side; e.g. 200 x 120 becomes 200 x 200.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > height) {
            height = width;
        } else if (width < height) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect); // 获取View的矩形
        int centerX = drawingRect.centerX();
        int centerY = drawingRect.centerY();
        // In auto-test mode the centre moves up to 74% of its normal height; e.g. centerY 500
        // becomes 370.
        if (AutoTestManager.getInstance().isAutoTest()) {
            centerY = (int) (drawingRect.centerY() * 0.74);
        }

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressLineWidth);
        // Radius of the transparent hole in pixels, supplied by UiUtils and re-read on every
        // frame.
        float circleSize = UiUtils.getCircleSize((Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"),
                Context.class, "com.bytedance.minigame.transfer.plugin"));
        // On a size change, and only while a listener is set, the listener is told and the dash
        // pattern is rebuilt for the new ring radius.
        if (lastSize != circleSize) {
            if (sizeChangedListener != null) {
                lastSize = circleSize;
                sizeChangedListener.onSizeChanged();

                float gap = 3;
                // Dash maths: the ring radius r is half the line width plus hole radius plus gap,
                // the perimeter 2πr is split into 64 slots, and the intervals are 3 px drawn then
                // space - 5 px skipped. For example, r = 100 gives a perimeter of about 628.3,
                // space about 9.82 and a skip of about 4.82.
                float diameter = progressLineWidth / 2 + circleSize + progressGap;
                float perimeter = (float) (Math.PI * 2 * diameter);
                float gapNum = 64;
                float space = perimeter / gapNum;
                float line = space - 5;
                float[] intervals = new float[] {gap, line};
                dashPathEffect = new DashPathEffect(intervals, 0);
            }
        }

        // Fill the whole view with bgColor first; the hole drawn next is cut out of this fill.
        mPaint.setStyle(Paint.Style.FILL); // 先填充背景
        canvas.drawRect(drawingRect, mPaint);
        canvas.drawCircle(centerX, centerY, circleSize, holePaint); // 绘制圆形镂空区域

        mPaint.setAntiAlias(true);
        mPaint.setColor(progressBgColor);
        mPaint.setStyle(Paint.Style.STROKE); // STROKE 空心圆弧
        mPaint.setStrokeWidth(progressLineWidth); // 弧线宽度
        // The stroke is centred on this radius, so its inner edge sits exactly progressGap outside
        // the hole.
        float radius = progressLineWidth / 2 + circleSize + progressGap; // 半径
        // arcRect is created once and reused on later frames.
        if (arcRect == null) {
            arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        } else {
            arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
        // 进度条背景
        if (dashed) {
            // Built here only if a size change has not already built it, using the same dash maths
            // as above.
            if (dashPathEffect == null) {
                float gap = 3;
                float diameter = circleSize + progressLineWidth / 2 + progressGap;
                float perimeter = (float) (Math.PI * 2 * diameter);
                float gapNum = 64;
                float space = perimeter / gapNum;
                float line = space - 5;
                float[] intervals = new float[] {gap, line};
                dashPathEffect = new DashPathEffect(intervals, 0);
            }
            mPaint.setPathEffect(dashPathEffect);
            // Dashed mode draws a full dashed circle with butt caps and ignores the opening;
            // otherwise a solid arc leaves the opening free.
            mPaint.setStrokeCap(Paint.Cap.BUTT);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
        } else {
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, mPaint);
        }

        // Solid-colour mode draws the whole ring regardless of progress, going counter-clockwise
        // from 90 - angleHole/2 across sweepAngle.
        if (useSolidColor) {
            mPaint.setColor(solidColor);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(progressLineWidth);
            mPaint.setPathEffect(null);
            canvas.drawArc(arcRect, 90 - angleHole / 2f, - sweepAngle, false, mPaint);
        } else {
            if (gradientEnabled) {
                if (sweepGradient == null) {
                    // Built once, around the centre of the first frame; with null positions the
                    // colours are spread evenly round the circle.
                    sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
                }
                // Opaque white, so the paint's alpha does not fade the shader.
                mPaint.setColor(Color.WHITE);
                mPaint.setShader(sweepGradient); // 进度条渐变
                mPaint.setStrokeCap(Paint.Cap.BUTT);
            } else {
                mPaint.setColor(progressColor);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
            }
            mPaint.setStrokeWidth(progressLineWidth);
            mPaint.setPathEffect(null);
            // The clamp writes back into progress, so a negative value left by the last tick
            // becomes 0.
            if (progress > maxProgress) {
                progress = maxProgress;
            }
            if (progress < 0) {
                progress = 0;
            }
            // A negative sweep draws counter-clockwise from the right end of the opening; e.g.
            // progress 2.5 of 10 with sweepAngle 330 gives -82.5 degrees. The arc shrinks back
            // toward its start as progress falls.
            canvas.drawArc(arcRect, 90 - angleHole / 2f, - (progress / maxProgress) * sweepAngle, false, mPaint);
        }
    }

    /**
     * Stores the colour that onDraw fills with and also sets it as the view background.
     */
    public void setBgColor(int color) {
        bgColor = color;
        setBackgroundColor(color);
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    /**
     * Setting a listener also turns on the lastSize tracking and the dash rebuild in onDraw.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = (OnSizeChangedListener) ZeusTransformUtils.wrapperContextForParams(
                sizeChangedListener, OnSizeChangedListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * The line width and the gap take effect on the next redraw; neither setter invalidates.
     */
    public void setProgressLineWidth(float progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
    }

    public void setProgressGap(float progressGap) {
        this.progressGap = progressGap;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getProgressBgColor() {
        return progressBgColor;
    }

}
