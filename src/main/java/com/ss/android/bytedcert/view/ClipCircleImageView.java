/*
 * Shows an image drawable clipped to a circle of radius UiUtils.getCircleSize at the view's
 * center. onMeasure builds the circular clip path from the measured size, and
 * onConfigurationChanged rebuilds it when the center or radius differs from the stored fields.
 * getDrawable scales a BitmapDrawable to fit inside the view, keeping its aspect ratio and
 * centering it. onDraw draws only that drawable inside the clip, in place of ImageView's own
 * drawing.
 */
package com.ss.android.bytedcert.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ss.android.bytedcert.utils.UiUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ClipCircleImageView extends ImageView {

    private final Path clipPath = new Path();
    /**
     * Written only by onConfigurationChanged, which compares the new center and radius against
     * these values.
     */
    private float centerX;
    private float centerY;
    private float radius;

    public ClipCircleImageView(Context context) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null, 0);
    }

    public ClipCircleImageView(Context context, AttributeSet attrs) {
        this((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }

    public ClipCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyleAttr);
        this.initView();
    }

    private void initView() {
        Context context = (Context)ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin");
        context = (Context)ZeusTransformUtils.preCheckCast(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The radius is set once here and refreshed only on a configuration change.
        this.radius = UiUtils.getCircleSize(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The center comes from the measured size, which is known here before layout.
        float centerX = (float)this.getMeasuredWidth() / 2.0F;
        float centerY = (float)this.getMeasuredHeight() / 2.0F;
        this.clipPath.reset();
        this.clipPath.addCircle(centerX, centerY, this.radius, Path.Direction.CW);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float centerX = (float)this.getWidth() / 2.0F;
        boolean propChanged = false;
        if (this.centerX != centerX) {
            this.centerX = centerX;
            propChanged = true;
        }

        float centerY = (float)this.getHeight() / 2.0F;
        if (this.centerY != centerY) {
            this.centerY = centerY;
            propChanged = true;
        }

        Context context = (Context)ZeusTransformUtils.wrapperContext(this.getContext(), "com.bytedance.minigame.transfer.plugin");
        context = (Context)ZeusTransformUtils.preCheckCast(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Recomputed here, so that a different value after the change triggers a rebuild of the
        // path.
        float radius = UiUtils.getCircleSize(context);
        if (this.radius != radius) {
            this.radius = radius;
            propChanged = true;
        }

        // The path is rebuilt only when at least one of the three values actually changed.
        if (propChanged) {
            this.clipPath.reset();
            this.clipPath.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
        }

    }

    /**
     * Every call, including the one in onDraw, resets a BitmapDrawable's bounds to a centered
     * rectangle that fits inside the view. A drawable that is not a BitmapDrawable, or has no
     * bitmap, is returned unchanged.
     */
    @Override
    public Drawable getDrawable() {
        Drawable currDrawable = super.getDrawable();
        if (ZeusTransformUtils.instanceOf(currDrawable, BitmapDrawable.class)) {
            BitmapDrawable drawable = (BitmapDrawable) ZeusTransformUtils.preCheckCast(currDrawable, BitmapDrawable.class, "com.bytedance.minigame.transfer.plugin");
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                int viewWidth = this.getWidth();
                int viewHeight = this.getHeight();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float viewFitSizeRatio = (float)viewWidth * 1.0F / (float)bitmapWidth;
                float wViewFitSizeRatio = 1.0F * (float)viewHeight / (float)bitmapHeight;
                float offsetSize;
                float fitSizeRatio;
                int top;
                // Width is the tighter fit, so the image is scaled by width and centered
                // vertically. For example, a 400x400 view and an 800x600 bitmap give ratios 0.5
                // and 0.667, so the image is 400x300 with bounds (0, 50, 400, 350).
                if (viewFitSizeRatio <= wViewFitSizeRatio) {
                    fitSizeRatio = viewFitSizeRatio;
                    float fitSize = (float)bitmapHeight * viewFitSizeRatio;
                    offsetSize = ((float)viewHeight - fitSize) / 2.0F;
                    top = (int)offsetSize;
                    int bottom = (int)((float)top + fitSize);
                    int right = (int)((float)bitmapWidth * fitSizeRatio);
                    int left = 0;
                    currDrawable.setBounds(left, top, right, bottom);
                } else {
                    // Height is the tighter fit, so the image is scaled by height and centered
                    // horizontally. For example, a 400x400 view and a 300x600 bitmap give a ratio
                    // of 0.667, a width of 200 and bounds (100, 0, 300, 400).
                    fitSizeRatio = wViewFitSizeRatio;
                    offsetSize = (float)bitmapWidth * wViewFitSizeRatio;
                    float widthOffset = ((float)viewWidth - offsetSize) / 2.0F;
                    int left = (int)widthOffset;
                    int right = (int)((float)left + offsetSize);
                    top = 0;
                    int bottom = (int)((float)bitmapHeight * fitSizeRatio);
                    currDrawable.setBounds(left, top, right, bottom);
                }
            }
        }

        return currDrawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Padding and the image matrix are not applied; the drawable draws at the bounds set by
        // getDrawable.
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // Restoring to the saved count removes the clip even if the drawable leaves extra
            // saves on the canvas.
            int state = canvas.getSaveCount();
            canvas.save();
            canvas.clipPath(this.clipPath);
            drawable.draw(canvas);
            canvas.restoreToCount(state);
        }
    }
}
