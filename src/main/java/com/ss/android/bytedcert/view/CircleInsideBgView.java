/*
 * Square view that draws, inside a circle centered in the view, a semi-transparent gray band
 * across the top of the circle and leaves the rest transparent. Everything is drawn into an
 * offscreen layer. A solid circle acts as a mask, the band paint with SRC_IN keeps gray only where
 * the circle was, and a CLEAR rectangle erases the circle below the band. The circle radius comes
 * from UiUtils.getCircleSize, not from the view size.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.utils.UiUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

//在圆内顶部绘制半透明灰色区域、其余部分清空的view
public class CircleInsideBgView extends AppCompatImageView {
    private Context mContext;
    /**
     * These rectangles and paints are reused on every draw rather than allocated in onDraw.
     */
    Rect topBand = new Rect();
    Rect bottomBand = new Rect();
    Paint mCirclePaint = new Paint();
    Paint mBandPaint = new Paint();
    Paint clearPaint = new Paint();

    private Rect drawingRect;
    private int centerY;
    private int centerX;

    public CircleInsideBgView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public CircleInsideBgView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public CircleInsideBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        mContext = (Context) ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");

        initPaints((AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }

    private void initPaints(AttributeSet attrs) {
        attrs = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        drawingRect = new Rect();

        mCirclePaint.setAntiAlias(true);
        // The green is overwritten inside the band and erased below it; it only serves as the mask
        // for the SRC_IN band.
        mCirclePaint.setColor(Color.GREEN);

        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.RED);
        // CLEAR ignores the paint color and sets covered pixels fully transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mBandPaint.setAntiAlias(true);
        mBandPaint.setColor(ZeusTransformUtils.getResources(getContext(), "com.bytedance.minigame.transfer.plugin").getColor(R.color.byted_transparent_gray));
        // SRC_IN draws the gray only over pixels already drawn in the layer, that is inside the
        // circle, so the band takes the circle's rounded top edge.
        mBandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float dps = UiUtils.dpToPxFloat((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 8);
            setElevation(dps);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        int realMinWidth = minWidth;
        // Uses the larger of the measured width and height for both sides; for example 200 by 320
        // becomes 320 by 320, and equal sides stay as they are.
        if (minWidth > height) {
            realMinWidth = minWidth;
        } else if (minWidth < height) {
            realMinWidth = height;
        }
        setMeasuredDimension(realMinWidth, realMinWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        centerX = drawingRect.centerX();
        centerY = drawingRect.centerY();
        // Offscreen layer, so CLEAR and SRC_IN act only on this view's own pixels; restoreToCount
        // composites the result onto the canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        float radius = UiUtils.getCircleSize((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
        canvas.drawCircle(centerX, centerY, radius, mCirclePaint);

        topBand.left = drawingRect.left;
        topBand.right = drawingRect.right;
        // The band starts at the top of the circle and is 40 dp tall; for example centerY 300 and
        // radius 200 put it from y 100 to 100 plus 40 dp.
        topBand.top = (int) (centerY - radius);
        topBand.bottom = (int) (topBand.top + UiUtils.dpToPxFloat((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 40));
        canvas.drawRect(topBand, mBandPaint);
        bottomBand.left = drawingRect.left;
        bottomBand.right = drawingRect.right;
        // Everything from the band's bottom to the bottom of the circle is erased, leaving only
        // the top band visible.
        bottomBand.top = topBand.bottom;
        bottomBand.bottom = (int) (centerY + radius);
        canvas.drawRect(bottomBand, clearPaint);

        canvas.restoreToCount(saveCount);
    }

}
