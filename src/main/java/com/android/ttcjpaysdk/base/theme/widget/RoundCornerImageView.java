/*
 * Image view that paints its drawable clipped to a rounded rectangle and starts out showing a
 * themed placeholder color. Every constructor goes through initAttributes, which reads the corner
 * radius and installs the placeholder. onDraw converts whatever drawable is current into a bitmap
 * with BitmapConverter, wraps it in a scaled BitmapShader, and paints one rounded rectangle
 * covering the whole view.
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
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Displays an image with rounded corners and placeholder color
 */
public class RoundCornerImageView extends AppCompatImageView {

    private Paint mPaint;
    /**
     * Default radius of 4 dp. The initializer runs after the superclass constructor, so
     * getContext() is already set; the CJPayCornerRadius attribute can replace it.
     */
    private int cornerRadius = CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 4.0F);
    private int placeholderColor = Color.parseColor("#FE2C55");
    /**
     * Reused across draws; the shader itself is rebuilt on every onDraw.
     */
    private Matrix shaderMatrix;
    private BitmapShader shader;

    public RoundCornerImageView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        initAttributes(context1, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        initAttributes(context1, attributeSet1);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyle);
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");
        initAttributes(context1, attributeSet1);
    }

    /**
     * Without attributes the 4 dp default stays. The placeholder ColorDrawable is set on every
     * construction, after the superclass has applied XML, so an image given in layout XML is
     * replaced by it.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        AttributeSet attributeSet1 = (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin");

        if (attributeSet1 != null) {
            TypedArray a = context1.obtainStyledAttributes(attributeSet1, R.styleable.CJPayCustomRoundCornerImageView);

            if (a != null) {
                cornerRadius = (int) a.getDimension(R.styleable.CJPayCustomRoundCornerImageView_CJPayCornerRadius,
                        CJPayBasicUtils.dipToPx((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), 4.0F));
                a.recycle();
            }
        }
        shaderMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Falls back to the fixed placeholder color when the theme or its placeholder color is
        // missing or can't be parsed.
        try {
            placeholderColor = Color.parseColor(PaymentThemeManager.getInstance().getThemeInfo().placeholderInfo.placeholderColor);
        } catch (Exception ignored) {
        }
        setImageDrawable(new ColorDrawable(placeholderColor));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until layout gives a size, which also keeps bitmap creation and the
        // scale division away from zero.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The superclass onDraw is not called, so the rounded rectangle below is the only output,
        // and the bitmap is rebuilt on each draw.
        Bitmap b = com.android.ttcjpaysdk.base.theme.utils.BitmapConverter.drawableToBitmap(getDrawable(), getWidth(), getHeight());
        shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
            // Scale per the smallest side since one will be scaled to fit and the other will be cropped
            scale = Math.max(getWidth() * 1.0f / b.getWidth(), getHeight() * 1.0f / b.getHeight());
        }
        // The matrix has no translation, so scaling is anchored at the top-left. A 50x50 bitmap in
        // a 200x100 view gets scale max(4, 2) = 4 and becomes 200x200, and its lower half falls
        // outside the rectangle. The placeholder path builds its bitmap at view size, so scale
        // stays 1.
        shaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(shaderMatrix);
        mPaint.setShader(shader);
        RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        // The shader uses CLAMP tiling, so edge pixels would stretch if the scaled bitmap were
        // smaller than the view; the max scale keeps it at least view-sized.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
    }


}
