/*
 * Static helpers that resolve one attribute against a context's current theme and read it as a
 * drawable, colour or string, recycling the TypedArray after each read. getLinkColorOrDefault
 * instead reads the configured link text colour from PaymentThemeManager and falls back to a fixed
 * colour.
 */
package com.android.ttcjpaysdk.base.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ThemeUtils {
    public static Drawable getThemeDrawable(Context context, int attr) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = ta.getDrawable(0);
        ta.recycle();
        return drawable;
    }

    public static int getThemeColor(Context context, int attrRes) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrRes});
        // -1 is returned when the attribute is unset; as an ARGB int that is opaque white.
        int color = ta.getColor(0, -1);
        ta.recycle();
        return color;
    }

    public static String getThemeString(Context context, int attrRes) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrRes});
        String res = ta.getString(0);
        ta.recycle();
        return res;
    }

    public static int getLinkColorOrDefault() {
        int color = Color.parseColor("#FE2C55");
        // Color.parseColor rejects an empty or malformed string, such as the empty value stored
        // from a link_text_info object without text_color. That exception, or a null ThemeInfo, is
        // swallowed here, leaving the #FE2C55 default.
        try {
            PaymentThemeManager.ThemeInfo themeInfo = PaymentThemeManager.getInstance().getThemeInfo();
            color = Color.parseColor(themeInfo.linkTextInfo.textColor);
        } catch (Exception e) {

        }
        return color;
    }
}
