/*
 * Creates the SDK's dialog builders with preset defaults and builds dialogs from them.
 * createCommonBuilder returns a CommonDialogBuilder with empty texts, a shared blue for every
 * button, no listeners, width 272 and a layered theme. createStandardBuilder returns a
 * CommonDialog.BaseDialogBuilder with an already inflated standard layout and its own colors. The
 * buildCommon and buildStandard methods then turn a configured builder into a dialog, passing null
 * through.
 */
package com.android.ttcjpaysdk.base.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DialogFactory {

    /**
     * A null builder gives null; so does a builder whose activity is gone, since its build()
     * returns null.
     */
    public static CommonDialog buildCommonDialog(CommonDialogBuilder builder) {
        return builder != null ? builder.build() : null;
    }

    /**
     * Same null pass-through as buildCommonDialog, for the standard builder type.
     */
    public static CommonDialog buildStandardDialog(CommonDialog.BaseDialogBuilder builder) {
        return builder != null ? builder.build() : null;
    }

    public static CommonDialogBuilder createCommonBuilder(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // A null result after wrapping gives a null builder, so callers must check before
        // chaining.
        if (activity == null) {
            return null;
        } else {
            CommonDialogBuilder builder = new CommonDialogBuilder();


            // Empty texts hide every view until callers set them, and the -1 colors keep the
            // layout colors for subtitle and content.
            return builder.setLeftButtonDesc("").setCancelButtonColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue)).setCancelButtonBold(false).setCancelListener((View.OnClickListener)null)
                    .setRightButtonDesc("").setConfirmButtonColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue)).setConfirmButtonBold(false).setConfirmListener((View.OnClickListener)null)
                    .setSingleButtonDesc("").setSingleButtonColor(ContextCompat.getColor(activity, R.color.cj_pay_color_new_blue)).setSingleButtonBold(false).setSingleListener((View.OnClickListener)null)
                    .setWidth(272).setHeight(0).setThemeStyle(R.style.CJ_Pay_Dialog_With_Layer).setTitle("").setSubTitle("").setSubTitleColor(-1)
                    .setContent("").setContentColor(-1).setActivity(activity).setTitleBold(false);
        }
    }

    /**
     * Unlike createCommonBuilder, the layout is inflated here, once per builder, so the language
     * is fixed when the builder is made.
     */
    public static CommonDialog.BaseDialogBuilder createStandardBuilder(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return null;
        }
        CommonDialog.BaseDialogBuilder builder = new CommonDialog.CommonDialogBuilder(activity);

        String language = PayHostInfo.language;
        View view;
        // Only the exact code "en" picks the English standard layout.
        if ("en".equals(language)) {
            view = ZeusTransformUtils.inflate(LayoutInflater.from(activity), R.layout.cj_pay_view_dy_standard_en_dialog_layout, null, "com.bytedance.minigame.transfer.plugin");
        } else {
            view = ZeusTransformUtils.inflate(LayoutInflater.from(activity), R.layout.cj_pay_view_dy_standard_dialog_layout, null, "com.bytedance.minigame.transfer.plugin");
        }
        // Confirm, single button and title are bold in a dark color, while cancel and content use
        // a lighter gray and stay non-bold.
        builder
                .setCancelText("")
                .setCancelColor(ContextCompat.getColor(activity, R.color.cj_pay_color_gray_161823_opacity_75))
                .setCancelBold(false)
                .setCancelClickListener((View.OnClickListener)null)
                .setConfirmText("")
                .setConfirmColor(ContextCompat.getColor(activity, R.color.cj_pay_color_black_161823))
                .setConfirmBold(true)
                .setConfirmClickListener((View.OnClickListener)null)
                .setSingleText("")
                .setSingleColor(ContextCompat.getColor(activity, R.color.cj_pay_color_black_161823))
                .setSingleBold(true)
                .setSingleClickListener((View.OnClickListener)null)
                .setContentView(view)
                .setWidth(280)
                .setTitle("")
                .setTitleColor(ContextCompat.getColor(activity, R.color.cj_pay_color_black_161823))
                .setContent("")
                .setContentColor(ContextCompat.getColor(activity, R.color.cj_pay_color_gray_161823_opacity_75))
                .setTitleBold(true)
                .setContentBold(false);
        // Returned unbuilt; callers set texts and listeners, then call build() or pass it to
        // buildStandardDialog.
        return builder;
    }
}
