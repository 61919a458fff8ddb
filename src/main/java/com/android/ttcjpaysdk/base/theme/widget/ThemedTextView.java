/*
 * Text view whose color comes from the payment theme's link text color, with a fixed color as
 * fallback when the theme value can't be read. Each constructor calls applyTextColor once after
 * the superclass has applied XML attributes, so a textColor set in layout XML is overridden. Later
 * theme changes are not picked up, since nothing else calls it.
 */
package com.android.ttcjpaysdk.base.theme.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ThemedTextView extends AppCompatTextView {

    /**
     * Fallback color, replaced by the theme color whenever parsing succeeds.
     */
    private int defaultColor = Color.parseColor("#FE2C55");

    public ThemedTextView(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));

        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        applyTextColor(context1);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"));

        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        applyTextColor(context1);

    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyle) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (AttributeSet) ZeusTransformUtils.wrapperContextForParams(attrs, AttributeSet.class, "com.bytedance.minigame.transfer.plugin"), defStyle);

        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        applyTextColor(context1);
    }

    /**
     * Any exception from reaching the theme or parsing its color string is ignored, leaving
     * defaultColor unchanged before it is applied.
     */
    private void applyTextColor(Context context) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            defaultColor = Color.parseColor(PaymentThemeManager.getInstance().getThemeInfo().linkTextInfo.textColor);
        } catch (Exception ignored) {
        }
        this.setTextColor(defaultColor);
    }
}
