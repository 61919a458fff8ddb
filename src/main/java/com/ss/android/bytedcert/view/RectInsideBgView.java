/*
 * Paints a square frame. The whole view is filled with the byted_transparent colour, and a rounded
 * rectangle from UiUtils.getCenterRectDefault is made transparent. A white rounded border is then
 * drawn around that rectangle, with the middle of every side erased so that only four corner
 * brackets remain. The border and its erasures go into a separate layer, so the CLEAR strokes
 * remove only border pixels and never the fill beneath. All geometry is recomputed in each onDraw
 * from the current size; init only prepares the paints.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class RectInsideBgView extends AppCompatImageView {
    private Rect drawingRect;

    Paint clearPaint = new Paint();

    private Context mContext;
    private int centerX;
    private int centerY;
    Paint backgroundPaint = new Paint();
    Paint strokePaint = new Paint();
    Paint cutPaint = new Paint();
    RectF innerRect;

    RectF cutRect = new RectF();
    RectF borderRect = new RectF();

    public RectInsideBgView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public RectInsideBgView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public RectInsideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class,
                "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        drawingRect = new Rect();

        clearPaint.setAntiAlias(true);
        // clearPaint is later used with zero alpha to make the inner rectangle transparent, using
        // CLEAR below Lollipop and SRC_IN from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }


        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(
                ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin")
                        .getColor(R.color.byted_transparent));

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(UiUtils.dpToPxFloat(mContext, 2));
        strokePaint.setStyle(Paint.Style.STROKE);

        // cutPaint erases with a 3 dp stroke, wider than the 2 dp border, so each erased run
        // removes the border's full thickness.
        cutPaint.setStrokeWidth(UiUtils.dpToPxFloat(mContext, 3));
        cutPaint.setStyle(Paint.Style.STROKE);
        cutPaint.setAntiAlias(true);
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        CertLogger.d("RectInsideBgView", "width " + width + " height " + height);
        // Forces a square of the larger measured side; e.g. 300 x 500 becomes 500 x 500.
        if (width > height) {
            height = width;
        } else if (width < height) {
            width = height;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawingRect, backgroundPaint);

        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();

        // innerRect is recomputed every frame from the centre and the current size; its 16 dp
        // corner radius matches the border drawn below.
        innerRect = UiUtils.getCenterRectDefault(mContext, centerX, centerY, getWidth(), getHeight());
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setAlpha(0);
        canvas.drawRoundRect(innerRect, UiUtils.dpToPxFloat(mContext, 16),
                UiUtils.dpToPxFloat(mContext, 16), clearPaint);
        CertLogger.d("getCenterRect", "test 3");


        // Everything until restoreToCount goes into an offscreen layer, so the CLEAR strokes below
        // erase only the border and leave the background and the cleared hole untouched.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        // The border rect is 0.8 dp wider than innerRect on each side but 0.8 dp shorter at top
        // and bottom.
        borderRect.left = innerRect.left - UiUtils.dpToPxFloat(mContext, 0.8f);
        borderRect.right = innerRect.right + UiUtils.dpToPxFloat(mContext, 0.8f);
        borderRect.top = innerRect.top + UiUtils.dpToPxFloat(mContext, 0.8f);
        borderRect.bottom = innerRect.bottom - UiUtils.dpToPxFloat(mContext, 0.8f);
        canvas.drawRoundRect(borderRect, UiUtils.dpToPxFloat(mContext, 16),
                UiUtils.dpToPxFloat(mContext, 16), strokePaint);

        // First cut: an outline spanning the full border width but inset by a sixth of that width
        // at top and bottom. Its left and right edges erase the middles of the vertical sides;
        // e.g. a width of 600 keeps 100 px at each end of those sides.
        float distance = borderRect.right - borderRect.left;
        cutRect.bottom = borderRect.bottom - distance / 6f;
        cutRect.top = borderRect.top + distance / 6f;
        cutRect.left = borderRect.left;
        cutRect.right = borderRect.right;
        canvas.drawRect(cutRect, cutPaint);

        // Second cut: full height, inset by a sixth horizontally, which erases the middles of the
        // top and bottom sides and leaves only the corner brackets.
        cutRect.bottom = borderRect.bottom;
        cutRect.top = borderRect.top ;
        cutRect.left = borderRect.left + distance / 6f;
        cutRect.right = borderRect.right - distance / 6f;
        canvas.drawRect(cutRect, cutPaint);

        // Merges the layer back onto the view's canvas.
        canvas.restoreToCount(layerId);
    }
}
