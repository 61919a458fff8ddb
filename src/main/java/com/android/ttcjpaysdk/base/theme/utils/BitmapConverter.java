/*
 * Turns a Drawable into a Bitmap, for example so a BitmapShader can draw it.
 */
package com.android.ttcjpaysdk.base.theme.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class BitmapConverter {
    /**
     * A BitmapDrawable's bitmap is returned directly, with no redraw. Any other drawable is drawn
     * into a new ARGB_8888 bitmap sized by its intrinsic size where that is positive, and by the
     * defaults otherwise. A ColorDrawable reports -1, so defaults of 200 and 100 give a 200x100
     * bitmap; the defaults must then be positive for createBitmap to succeed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int defaultWidth, int defaultHeight) {
        if (ZeusTransformUtils.instanceOf(drawable, BitmapDrawable.class)) {
            return ((BitmapDrawable) ZeusTransformUtils.preCheckCast(drawable, BitmapDrawable.class, "com.bytedance.minigame.transfer.plugin")).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0) {
                defaultWidth = drawable.getIntrinsicWidth();
            }
            if (drawable.getIntrinsicHeight() > 0) {
                defaultHeight = drawable.getIntrinsicHeight();
            }
            Bitmap bitmap = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, defaultWidth, defaultHeight);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
