/*
 * Loads the SDK's bundled number fonts from the given context's assets and caches each one in a
 * static field, so a font that loads successfully is read only once per process. Any load failure
 * is swallowed: the field stays null, the caller receives or applies null, and the next call tries
 * again. The noise-reduction font is additionally gated by the setting
 * "cjpay_DINNextLTPro_font_show", which must equal the string "true".
 */
package com.android.ttcjpaysdk.base.ui.helper;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TypefaceUtils {
    /**
     * The paths are relative to the root of the context's asset folder.
     */
    private static final String NUMBER_NOISE_REDUCTION_FONT_PATH = "font/cj_pay_number_noise_reduction.ttf";
    private static final String DIN_PRO_MEDIUM_FONT_PATH = "font/cj_pay_number_din_pro_medium.ttf";
    private static Typeface noiseReductionTypeface;
    private static final String DIN_BOLD_FONT_PATH = "font/cj_pay_din_bold.ttf";
    private static Typeface dinBoldTypeface;
    private static final String BYTE_NUMBER_BOLD_FONT_PATH = "font/cj_pay_bytenumber_bold.ttf";
    private static Typeface byteNumberBoldTypeface;
    /**
     * Shared by the TextView helper and the Paint helper, so whichever of them runs first loads
     * the file for both.
     */
    private static Typeface dinProMediumTypeface;

    public static Typeface getDinBoldTypeface(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Catching Throwable also covers a missing asset and a null context. In both cases this
        // returns the cached value, which is null if nothing has loaded yet.
        try {
            if (dinBoldTypeface == null) {
                dinBoldTypeface = Typeface.createFromAsset(context.getAssets(), DIN_BOLD_FONT_PATH);
            }
        } catch (Throwable th) {
        }
        return dinBoldTypeface;
    }

    public static Typeface getByteNumberBoldTypeface(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            if (byteNumberBoldTypeface == null) {
                byteNumberBoldTypeface = Typeface.createFromAsset(context.getAssets(), BYTE_NUMBER_BOLD_FONT_PATH);
            }
        } catch (Throwable ignored) {
        }
        return byteNumberBoldTypeface;
    }

    public static Typeface getNoiseReductionTypeface(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Any setting value other than "true", including null, returns null without touching the
        // cache. A font loaded earlier stays cached but is not returned while the setting is off.
        if (!"true".equals(SettingsManager.getInstance().getSettingsValue("cjpay_DINNextLTPro_font_show"))) {
            return null;
        }
        try {
            if (noiseReductionTypeface == null) {
                noiseReductionTypeface = Typeface.createFromAsset(context.getAssets(), NUMBER_NOISE_REDUCTION_FONT_PATH);
            }
        } catch (Throwable ignored) {
        }
        return noiseReductionTypeface;
    }

    public static void applyNoiseReductionFont(Context context, TextView textView) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (textView == null) {
            return;
        }
        // While the setting is off, the TextView keeps its current typeface.
        if (!"true".equals(SettingsManager.getInstance().getSettingsValue("cjpay_DINNextLTPro_font_show"))) {
            return;
        }
        try {
            if (noiseReductionTypeface == null) {
                noiseReductionTypeface = Typeface.createFromAsset(context.getAssets(), NUMBER_NOISE_REDUCTION_FONT_PATH);
            }
        } catch (Throwable ignored) {
        }
        // Applied even when loading failed, in which case null is passed on.
        textView.setTypeface(noiseReductionTypeface);
    }

    /**
     * Unlike the noise-reduction helper, this is not gated by any setting.
     */
    public static void applyDinProMediumFont(Context context, TextView textView) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            if (dinProMediumTypeface == null) {
                dinProMediumTypeface = Typeface.createFromAsset(context.getAssets(), DIN_PRO_MEDIUM_FONT_PATH);
            }
        } catch (Throwable ignored) {
        }
        textView.setTypeface(dinProMediumTypeface);
    }

    public static void applyDinProMediumFontToPaint(Context context, Paint paint) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The null checks run after the context is wrapped, and they cover both the context and
        // the paint.
        if (context == null || paint == null) {
            return;
        }
        try {
            if (dinProMediumTypeface == null) {
                dinProMediumTypeface = Typeface.createFromAsset(context.getAssets(), DIN_PRO_MEDIUM_FONT_PATH);
            }
        } catch (Throwable ignored) {
        }
        paint.setTypeface(dinProMediumTypeface);
    }
}
