/*
 * Draws an ImageView clipped to a rounded rectangle with a separate radius for each corner. The
 * radii come from XML attributes in init, and onLayout records the view size. onDraw uses both to
 * build the clip path, so no clipping happens until a layout pass has stored a size. The corner
 * setters only change the fields, so a new value takes effect on the next onDraw.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class  RoundCornerImageView extends ImageView
{
    /**
     * General radius from the radius attribute, copied into any corner whose own attribute is
     * still defaultRadius after reading.
     */
    private int radius;
    /**
     * Acts both as the fallback passed to getDimensionPixelOffset and as the marker for an unset
     * corner. init runs from the constructor, so it reads this field's initial value of 0.
     */
    private int defaultRadius = 0;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    /**
     * Filled by onLayout and 0 before the first layout, which keeps the clip test in onDraw false
     * until then.
     */
    private float viewWidth;
    private float viewHeight;

    
    /**
     * The one- and two-argument constructors chain down to the three-argument one, which runs init
     * after the superclass constructor.
     */
    public RoundCornerImageView(Context context) {
        this((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), null);
    }
    
    public RoundCornerImageView(final Context context, final AttributeSet set) {
        this((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(set, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), 0);
    }
    
    public RoundCornerImageView(final Context context, final AttributeSet set, final int n) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(set, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), n);
        this.init((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), (AttributeSet)ZeusTransformUtils.wrapperContextForParams(set, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
    }
    
    private void init(final Context context, final AttributeSet set) {
        final Context context2 = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        final AttributeSet set2 = (AttributeSet)ZeusTransformUtils.wrapperContextForParams(set, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        // Below API 18, clipping a canvas to a non-rectangular Path is not supported in hardware
        // rendering, so the view switches to a software layer (layer type 1).
        if (Build.VERSION.SDK_INT < 18) {
            this.setLayerType(1, null);
        }
        final TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(set2, R.styleable.RoundCornerImageView);
        // getDimensionPixelOffset converts the dimension to pixels and truncates, so 10.6px
        // becomes 10.
        this.radius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, this.defaultRadius);
        this.leftTopRadius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, this.defaultRadius);
        this.rightTopRadius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, this.defaultRadius);
        this.rightBottomRadius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, this.defaultRadius);
        this.leftBottomRadius = obtainStyledAttributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, this.defaultRadius);
        // A corner equal to defaultRadius counts as unset and takes the general radius. For
        // example, radius=12 with left_top unset and right_top=4 gives left-top 12 and right-top
        // 4. An explicit corner value of 0 also falls back to radius.
        if (this.defaultRadius == this.leftTopRadius) {
            this.leftTopRadius = this.radius;
        }
        if (this.defaultRadius == this.rightTopRadius) {
            this.rightTopRadius = this.radius;
        }
        if (this.defaultRadius == this.rightBottomRadius) {
            this.rightBottomRadius = this.radius;
        }
        if (this.defaultRadius == this.leftBottomRadius) {
            this.leftBottomRadius = this.radius;
        }
        // The TypedArray goes back to the pool once every value has been copied into fields.
        obtainStyledAttributes.recycle();
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        // Clipping only happens when the opposite corners fit side by side. Width 100 with left
        // radii 10/20 and right radii 30/5 needs 20+30=50, so it clips. The width test uses >= and
        // the height test uses >, so a 0×0 view with all radii 0 is never clipped.
        final int max = Math.max(this.leftTopRadius, this.leftBottomRadius);
        if (this.viewWidth >= Math.max(this.rightTopRadius, this.rightBottomRadius) + max && this.viewHeight > Math.max(this.leftTopRadius, this.rightTopRadius) + Math.max(this.leftBottomRadius, this.rightBottomRadius)) {
            // The path runs clockwise from the end of the top-left corner. It moves along each
            // edge and turns each corner with a curve, then closes back where it started.
            final Path path = new Path();
            path.moveTo((float)this.leftTopRadius, 0.0f);
            path.lineTo(this.viewWidth - this.rightTopRadius, 0.0f);
            final float viewWidth = this.viewWidth;
            final float viewHeight = this.viewHeight;
            // Each quadTo uses the true corner point as its control point, so corners are
            // quadratic curves whose ends lie radius pixels from the corner along each edge, not
            // circular arcs.
            path.quadTo(viewWidth, 0.0f, viewWidth, (float)this.rightTopRadius);
            path.lineTo(this.viewWidth, viewHeight - this.rightBottomRadius);
            final float viewWidth2 = this.viewWidth;
            path.quadTo(viewWidth2, viewHeight, viewWidth2 - this.rightBottomRadius, viewHeight);
            path.lineTo(this.leftBottomRadius, viewHeight);
            path.quadTo(0.0f, viewHeight, 0.0f, viewHeight - this.leftBottomRadius);
            path.lineTo(0.0f, (float)this.leftTopRadius);
            path.quadTo(0.0f, 0.0f, (float)this.leftTopRadius, 0.0f);
            // The clip must be set before super.onDraw so that the image drawing is limited to the
            // rounded shape.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        // The size is cached here because onDraw reads these fields instead of calling
        // getWidth/getHeight.
        this.viewWidth = (float)this.getWidth();
        this.viewHeight = (float)this.getHeight();
    }
    
    public void setDefaultRadius(final int defaultRadius) {
        this.defaultRadius = defaultRadius;
    }
    
    public void setLeftBottomRadius(final int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }
    
    public void setLeftTopRadius(final int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }
    
    public void setRightBottomRadius(final int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }
    
    public void setRightTopRadius(final int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }
}
