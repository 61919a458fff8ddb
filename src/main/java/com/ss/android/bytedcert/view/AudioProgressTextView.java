/*
 * Text view that paints its own text in two colors, split at a horizontal progress position.
 * onDraw clips a left segment drawn with the progress paint and a right segment drawn with the
 * unfilled paint, both over the same centered text. The setters keep the two paints in step and
 * redraw.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 按进度用两种颜色绘制文字
 */
public class AudioProgressTextView extends AppCompatTextView {

    private Paint progressPaint;
    private Paint unfilledPaint;
 
    /**
     * Fraction of the inner width, between the compound paddings, drawn in the progress color; 0
     * or less means all text uses the unfilled color.
     */
    private float progress;
 
    public AudioProgressTextView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        init();
    }
 
    public AudioProgressTextView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
        init();
    }
 
    public AudioProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyle);
        init();
    }
 
    private void init() {
        progressPaint = getNewPaint();
        unfilledPaint = getNewPaint();
    }
 
    public void setProgress(float progress) {
        // A value of 1 or more wraps back to 0, so a finished progress shows the text wholly in
        // the unfilled color rather than fully filled.
        this.progress = (progress>=1.0f)?0.0f:progress;
        invalidate();
    }
 
    public void setColors(int progressColor, int unfilledColor) {
        progressPaint.setColor(progressColor);
        unfilledPaint.setColor(unfilledColor);
        invalidate();
    }
 
    @Override
    public void setTextColor(int color) {
        // onDraw never calls super, so the normal text color only shows through the unfilled
        // paint.
        unfilledPaint.setColor(color);
        super.setTextColor(color);
    }
 
    private Paint getNewPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextSize(getTextSize());
        return paint;
    }
 
    @Override
    public void setTextSize(int unit, float size) {
        float sizePx = TypedValue.applyDimension(unit, size, ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
        progressPaint.setTextSize(sizePx);
        unfilledPaint.setTextSize(sizePx);
        super.setTextSize(unit, size);
        requestLayout();
        invalidate();
    }
 
    private final Rect clipBounds = new Rect();
    private final Rect textBounds = new Rect();
    @Override
    public void onDraw(Canvas canvas) {
        int contentWidth = getWidth();

        int mW = contentWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int mS = getCompoundPaddingLeft();
 
        if(progress<=0.0f) {
            drawTextSegment(canvas, unfilledPaint, mS, contentWidth- getCompoundPaddingRight());
        } else {
            // Example: width 300 with 20 px compound padding on each side gives mW 260; progress
            // 0.5 gives progressLen 130, so x 20 to 150 uses the progress paint and 150 to 280 the
            // unfilled paint.
            int progressLen = (int) ((float) mW * progress);// 已完成进度部分的宽度
            drawTextSegment(canvas, progressPaint, mS , progressLen + mS);
            drawTextSegment(canvas, unfilledPaint, progressLen + mS, contentWidth- getCompoundPaddingRight());
        }
    }
 
    private void drawTextSegment(Canvas canvas, Paint paint, int start, int end) {
        canvas.save();
 
        clipBounds.set(start, getCompoundPaddingTop(), end, getBottom() - getCompoundPaddingBottom());
        canvas.clipRect(clipBounds);
 
        paint.getTextBounds(getText().toString(), 0, getText().toString().length(), textBounds);
        // Both segments draw the whole string at the same centered x, so the clip alone decides
        // which color each pixel of text gets.
        int textWidth = (getWidth() - textBounds.width()) / 2;
 
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Offset from the view's vertical center to the baseline that centers the glyph box: with
        // top -40 and bottom 10, 50 / 2 - 10 = 15, so the baseline sits 15 px below center.
        int halfLineHeight = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        int baseLineCenter = getHeight() / 2 + halfLineHeight;

        canvas.drawText(getText().toString(), textWidth, baseLineCenter, paint);
        canvas.restore();
    }

}
