/*
 * Draws single-colour title bar icons as bitmaps. createIconBitmap fills a width by height bitmap
 * with the parsed colour. It then draws the icon drawable over it in DST_IN mode, which keeps the
 * colour only where the icon has alpha, giving the icon's shape in that colour. createTitleIcon
 * picks the close or arrow drawable by the type string and delegates.
 */
package com.android.ttcjpaysdk.base.h5.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TitleBarIconUtils {

    public static String arrowType = "arrow";
    public static String closeType = "close";

    private static Bitmap createArrowIcon(Context context, String color, int width, int height) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return createIconBitmap(context, color, width, height, R.drawable.cj_pay_icon_titlebar_left_arrow);
    }

    private static Bitmap createCloseIcon(Context context, String color, int width, int height) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return createIconBitmap(context, color, width, height, R.drawable.cj_pay_icon_titlebar_left_close);
    }

    /**
     * Returns null on any failure. That includes a colour string Color.parseColor rejects (for
     * example "red1") and a width or height of zero or less, which makes createBitmap throw.
     */
    public static Bitmap createIconBitmap(Context context, String color, int width, int height, int iconSrc) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Bitmap bitmap2 = null;
        try {
            bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the edges of the fill and the masked
            // icon.
            Paint paint = new Paint(1);
            paint.setColor(Color.parseColor(color));
            RectF rectF = new RectF(0, 0, width, height);
            float radius = 0.0f;
            // With a zero corner radius this fills the whole bitmap as a plain rectangle.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // DST_IN keeps the destination colour scaled by the source alpha: opaque icon pixels
            // keep the colour and transparent ones clear it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Bitmap nBitmap = BitmapFactory.decodeResource(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin"), iconSrc);
            // The icon is drawn at its decoded size from the top-left corner without scaling.
            // DST_IN only changes pixels the icon covers, so any area beyond the icon keeps the
            // solid fill.
            canvas.drawBitmap(nBitmap, 0, 0, paint);

        } catch (Exception e) {
            return null;
        }
        return bitmap2;
    }


    /**
     * Only an exact "close" selects the close icon; any other value, including null, gives the
     * arrow.
     */
    public static Bitmap createTitleIcon(Context context, String type, String color, int width, int height) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (closeType.equals(type)) {
            return createCloseIcon(context, color, width, height);
        } else {
            return createArrowIcon(context, color, width, height);
        }
    }
}
