/*
 * Draws the view's drawable through a bitmap shader clipped to a rounded rectangle, then repaints
 * square quarters over the corners that are not flagged for rounding. The constructors set
 * defaults. initAttributes overrides them from XML and creates the paint and matrix. onDraw
 * rebuilds the bitmap, shader and scale on every draw, scaling uniformly from the top-left so the
 * image covers the whole view.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.ttcjpaysdk.base.theme.utils.BitmapConverter;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;

public class FlexibleRoundCornerImageView extends AppCompatImageView {
    private Paint mPaint;
    /**
     * Radius in pixels, used for both axes of each rounded corner; defaults to 4dp.
     */
    private int cornerRadius;
    private BitmapShader shader;
    private Matrix matrix;
    private int themeColor;
    /**
     * Bitmask of CORNER_* values naming the corners that stay rounded; a cleared bit makes that
     * corner square.
     */
    private int cornerFlags;

    /**
     * Bit flags combined with OR; CORNER_ALL is 0x0F, all four low bits.
     */
    public static final int NONE = 0;
    public static final int CORNER_TOP_LEFT = 0x01;
    public static final int CORNER_TOP_RIGHT = 0x02;
    public static final int CORNER_BOTTOM_LEFT = 0x04;
    public static final int CORNER_BOTTOM_RIGHT = 0x08;
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;

    public FlexibleRoundCornerImageView(Context context) {
        super(context);
        themeColor = Color.parseColor("#FE2C55");
        cornerRadius = CJPayBasicUtils.dipToPx(getContext(), 4);
        // Without XML attributes no corner is rounded, whereas the inflated path defaults to
        // CORNER_ALL.
        cornerFlags = NONE;
        initAttributes(context, null);
    }

    public FlexibleRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        themeColor = Color.parseColor("#FE2C55");
        cornerRadius = CJPayBasicUtils.dipToPx(getContext(), 4);
        cornerFlags = NONE;
        initAttributes(context, attrs);
    }

    public FlexibleRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        themeColor = Color.parseColor("#FE2C55");
        cornerRadius = CJPayBasicUtils.dipToPx(getContext(), 4);
        cornerFlags = NONE;
        initAttributes(context, attrs);
    }

    /**
     * Must run from each constructor, since onDraw uses the matrix and paint created here whether
     * or not attributes exist.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CJPayFlexibleRoundCornerImageView);
            if (typedArray != null) {
                // getDimension returns pixels as a float, and the cast truncates, so 10.7px
                // becomes 10.
                cornerRadius = (int) typedArray.getDimension(R.styleable.CJPayFlexibleRoundCornerImageView_CJPayCornersRadius, CJPayBasicUtils.dipToPx(getContext(), 4));
                cornerFlags = typedArray.getInteger(R.styleable.CJPayFlexibleRoundCornerImageView_CJPayCorners, CORNER_ALL);
                typedArray.recycle();
            }
        }
        matrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap bitmap = BitmapConverter.drawableToBitmap(drawable, getWidth(), getHeight());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // Scaling is applied only when the converted bitmap does not already match the view size.
        if ((bitmap.getWidth() != getWidth()) || bitmap.getHeight() != getHeight()) {
            //图片的大小不合适，进行缩放
            float widthScale = getWidth() * 1.0f / bitmap.getWidth();
            float heightScale = getHeight() * 1.0f / bitmap.getHeight();
            // For a 200x100 view and a 100x100 bitmap, the factors 2 and 1 give 2, so the bitmap
            // spans 200x200 and its lower half falls outside; the smaller factor would leave a gap
            // that CLAMP fills with stretched edge pixels.
            scale = Math.max(widthScale, heightScale);//取较大值，不能取较小值
        }
        // Scaling is from the origin with no translation, so any cropping trims the right or
        // bottom edge.
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());//整个区域画矩形圆角
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
        // Inverts the mask within the four corner bits: flags 0x03 (both top corners) give 0x0C,
        // so only the bottom quadrants are redrawn square; NONE gives 0x0F.
        int reverseFlags = (~cornerFlags) & 0x0F;
        if ((reverseFlags & CORNER_TOP_LEFT) != 0) {
            // Each half-width, half-height rectangle repaints the same shader over its quadrant,
            // covering the rounded corner with square image pixels.
            canvas.drawRect(0, 0, getWidth() / 2f, getHeight() / 2f, mPaint);
        }
        if ((reverseFlags & CORNER_TOP_RIGHT) != 0) {
            canvas.drawRect(getWidth() / 2f, 0, getWidth(), getHeight() / 2f, mPaint);
        }
        if ((reverseFlags & CORNER_BOTTOM_LEFT) != 0) {
            canvas.drawRect(0, getHeight() / 2f, getWidth() / 2f, getHeight(), mPaint);
        }
        if ((reverseFlags & CORNER_BOTTOM_RIGHT) != 0) {
            canvas.drawRect(getWidth() / 2f, getHeight() / 2f, getWidth(), getHeight(), mPaint);
        }
    }

}
