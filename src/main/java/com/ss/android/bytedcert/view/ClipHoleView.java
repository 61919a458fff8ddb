/*
 * Draws an overlay that fills the whole view with the byted_transparent color resource and cuts a
 * rounded-rectangle hole out of it. The hole's rectangle comes from UiUtils.getCenterRect around
 * the view's center, and its corners use a 12dp radius. Every constructor ends in initView, which
 * sets up both paints once; onDraw only sets style and alpha before drawing.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.utils.UiUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ClipHoleView extends View {
    private final Rect drawingRect = new Rect();
    private final Paint clearPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public ClipHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        initView();
    }

    /**
     * The four-argument View constructor is available from API 21. It calls initView itself
     * because it does not chain to the three-argument constructor.
     */
    public ClipHoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Chains with defStyleAttr 0 to the three-argument constructor, which runs initView.
     */
    public ClipHoleView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public ClipHoleView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    private void initView() {
        clearPaint.setAntiAlias(true);
        // Either mode, with the alpha 0 set in onDraw, turns the hole's pixels transparent: CLEAR
        // zeroes them, and SRC_IN multiplies them by the source alpha of 0.
        if (Build.VERSION.SDK_INT < 21) {
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        fillPaint.setAntiAlias(true);
        // The overlay color is read from the color resource once, when the view is constructed.
        fillPaint.setColor(ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin").getColor(R.color.byted_transparent));
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill must be drawn first, because the hole drawn afterwards removes part of it.
        canvas.drawRect(drawingRect, fillPaint);
        int centerX = drawingRect.centerX();
        int centerY = drawingRect.centerY();

        RectF rectF = UiUtils.getCenterRect(
                (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                centerX, centerY, getWidth(), getHeight(), false);
        clearPaint.setStyle(Paint.Style.FILL);
        // Alpha 0 is what makes the round rect below erase the overlay instead of painting over
        // it.
        clearPaint.setAlpha(0);

        // 绘制出挖空的范围
        canvas.drawRoundRect(
                rectF,
                UiUtils.dpToPxFloat(
                        (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                        12F),
                UiUtils.dpToPxFloat(
                        (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                        12F),
                clearPaint);
    }
}
