/*
 * Builds a payment-style alert dialog from values gathered through chained setters. Callers set
 * text, colors, bold flags, sizes, listeners and an activity, optionally fill several of them at
 * once from a ButtonInfo via bindData, then call build(). build() inflates a language-specific
 * layout, wraps it in a CommonDialog, then fills the title, subtitle, content and three button
 * views, hiding any whose text is empty. The setters only store values, so their order does not
 * matter, but each must run before build() to take effect.
 */
package com.android.ttcjpaysdk.base.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.ui.data.ButtonInfo;
import com.android.ttcjpaysdk.base.utils.TextStrokeUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

/**
 * Mutable builder holding every display option until build() reads them; one instance can call
 * build() repeatedly, each time inflating a fresh view.
 */
public class CommonDialogBuilder {

    String title;
    String subTitle;
    String content;
    SpannableString subTitleSpannable;
    String leftButtonDesc;
    String rightButtonDesc;
    String singleButtonDesc;
    int cancelButtonColor;
    int confirmButtonColor;
    int singleButtonColor;
    boolean contentLeftAligned;
    float cancelTextSize;
    float confirmTextSize;
    float singleTextSize;
    int width;
    int height;
    int topMargin;
    int themeStyle;
    /**
     * Held weakly, so build() returns null once the activity has been collected.
     */
    WeakReference<Activity> activityRef;
    View.OnClickListener cancelListener;
    View.OnClickListener confirmListener;
    View.OnClickListener singleListener;
    /**
     * -1 means keep the layout's own title color; setTitleColor(-1) restores that.
     */
    int titleColor = -1;
    int subTitleColor;
    int contentColor;
    boolean cancelButtonBold;
    boolean confirmButtonBold;
    boolean singleButtonBold;
    boolean titleBold;
    /**
     * Chooses how any bold flag is rendered: true applies TextStrokeUtils' default stroke, false
     * switches to the bold default typeface.
     */
    boolean boldFont = false;
    ButtonInfo dataModel;
    /**
     * Drawable applied to the inflated root view; -1 keeps the layout's background, and only
     * bindData sets it.
     */
    int backgroundRes = -1;

    public CommonDialogBuilder() {
        contentLeftAligned = false;
    }

    /**
     * Returns null when no activity is set or it has been collected; otherwise builds a new dialog
     * every call.
     */
    public CommonDialog build() {
        CommonDialog dialog = null;
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = (Activity) ZeusTransformUtils.preCheckCast((Activity)activityRef.get(), Activity.class, "com.bytedance.minigame.transfer.plugin");
            View view;
            String language = PayHostInfo.language;
            // Only the exact language code "en" selects the English layout; any other value,
            // including null, uses the default layout.
            if ("en".equals(language)) {
                view = ZeusTransformUtils.inflate(activity.getLayoutInflater(), R.layout.cj_pay_view_common_en_dialog_layout, null, "com.bytedance.minigame.transfer.plugin");
            } else {
                view = ZeusTransformUtils.inflate(activity.getLayoutInflater(), R.layout.cj_pay_view_common_dialog_layout, null, "com.bytedance.minigame.transfer.plugin");
            }

            // The dialog is built with the inflated view before any text is bound, so the views
            // below are filled in after the dialog exists.
            dialog = new CommonDialog.CommonDialogBuilder(activity, this.themeStyle).setContentView(view).setCancelable(true).setCanceledOnTouchOutside(false)
                    .setWidth(this.width).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            dialogInterface = (DialogInterface)ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                        }
                    }).build();
            if (this.backgroundRes != -1) {
                view.setBackgroundResource(this.backgroundRes);
            }

            TextView mTitleTextView = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_title_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView subTitleTextView = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_sub_title_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView mContentTextView = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_content_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView confirm = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView cancel = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView single = (TextView)ZeusTransformUtils.preCheckCast(view.findViewById(R.id.cj_pay_common_dialog_single_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            View divider = view.findViewById(R.id.cj_pay_common_dialog_vertical_divider);
            // Visibility 8 is View.GONE and 0 is View.VISIBLE, so an empty or null title takes no
            // space in the layout.
            if (TextUtils.isEmpty(this.title)) {
                mTitleTextView.setVisibility(8);
            } else {
                mTitleTextView.setText(this.title);
                mTitleTextView.setVisibility(0);
                if (this.titleBold) {
                    // Bold is shown either as a text stroke or as a bold typeface, never both; a
                    // non-bold title is reset to the normal typeface.
                    if (boldFont) {
                        TextStrokeUtils.applyDefaultStroke(mTitleTextView);
                    } else {
                        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                } else {
                    mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                if (this.titleColor != -1) {
                    ((TextView)mTitleTextView).setTextColor(this.titleColor);
                }
            }

            if (TextUtils.isEmpty(this.subTitle)) {
                subTitleTextView.setVisibility(8);
            } else {
                subTitleTextView.setText(this.subTitle);
                subTitleTextView.setVisibility(0);
                // -1 leaves the layout color. A builder not made by DialogFactory keeps the field
                // at 0, and 0 is then applied as the text color.
                if (this.subTitleColor != -1) {
                    ((TextView)subTitleTextView).setTextColor(this.subTitleColor);
                }
            }

            if (TextUtils.isEmpty(this.content)) {
                mContentTextView.setVisibility(8);
            } else {
                mContentTextView.setText(this.content);
                mContentTextView.setVisibility(0);
                if (this.contentColor != -1) {
                    ((TextView)mContentTextView).setTextColor(this.contentColor);
                }

                // Left alignment is applied only when content is shown; otherwise the layout's
                // gravity stays.
                if (this.contentLeftAligned) {
                    mContentTextView.setGravity(Gravity.LEFT);
                }
            }

            // Runs after the plain subtitle so that a non-empty spannable replaces it and shows
            // the view even if the plain subtitle was empty. LinkMovementMethod makes clickable
            // spans respond, and the highlight color is a resource color set for the moment a link
            // is pressed.
            if (this.subTitleSpannable != null && !TextUtils.isEmpty(this.subTitleSpannable.toString())) {
                subTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
                subTitleTextView.setHighlightColor(ZeusTransformUtils.getResources(activity, "com.bytedance.minigame.transfer.plugin").getColor(R.color.cj_pay_color_trans));
                subTitleTextView.setText(this.subTitleSpannable);
                subTitleTextView.setVisibility(0);
            }

            // Confirm uses the right-button fields and cancel uses the left-button fields.
            bindButton(confirm, this.rightButtonDesc, this.confirmButtonBold, this.confirmButtonColor, this.confirmTextSize);
            bindButton(cancel, this.leftButtonDesc, this.cancelButtonBold, this.cancelButtonColor, this.cancelTextSize);
            bindButton(single, this.singleButtonDesc, this.singleButtonBold, this.singleButtonColor, this.singleTextSize);
            // When a single button has text the vertical divider between cancel and confirm is
            // hidden; otherwise it is shown.
            divider.setVisibility(!TextUtils.isEmpty(this.singleButtonDesc) ? 8 : 0);
            confirm.setOnClickListener(this.confirmListener);
            cancel.setOnClickListener(this.cancelListener);
            single.setOnClickListener(this.singleListener);
            ((CommonDialog)dialog).setCanceledOnTouchOutside(false);
            ((CommonDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
                // Swallows the back key so the dialog is not dismissed by it.
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    dialogInterface = (DialogInterface)ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    // KEY_UP events also report a repeat count of zero, so both the press and the
                    // release of this key are consumed; held-down repeats and every other key
                    // return false.
                    if (keyCode == 4 && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Null when the activity check at the top failed.
        return (CommonDialog)dialog;
    }

    /**
     * A null or empty title hides the button and skips styling, so its listener is set but the
     * button is gone.
     */
    private void bindButton(TextView view, String title, Boolean bBold, int textColor, float textSize) {
        if (TextUtils.isEmpty(title)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(title);
            // The Boolean parameter is unboxed here; callers pass primitive booleans, so it is
            // never null.
            if (bBold) {
                if (boldFont) {
                    TextStrokeUtils.applyDefaultStroke(view);
                } else {
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // Unlike the title, button colors have no -1 sentinel; an unset color field is 0 and
            // is applied as is.
            view.setTextColor(textColor);
            view.setVisibility(View.VISIBLE);
            // Zero or negative keeps the layout's text size, so the default field value 0 changes
            // nothing; positive values are passed to setTextSize unchanged.
            if (textSize > 0.0F) {
                view.setTextSize(textSize);
            }
        }

    }

    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public CommonDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonDialogBuilder setSubTitleSpannable(SpannableString text) {
        this.subTitleSpannable = text;
        return this;
    }

    public CommonDialogBuilder setLeftButtonDesc(String text) {
        this.leftButtonDesc = text;
        return this;
    }

    public CommonDialogBuilder setRightButtonDesc(String text) {
        this.rightButtonDesc = text;
        return this;
    }

    public CommonDialogBuilder setSingleButtonDesc(String text) {
        this.singleButtonDesc = text;
        return this;
    }

    public CommonDialogBuilder setCancelButtonColor(int color) {
        this.cancelButtonColor = color;
        return this;
    }

    public CommonDialogBuilder setConfirmButtonColor(int color) {
        this.confirmButtonColor = color;
        return this;
    }

    public CommonDialogBuilder setSingleButtonColor(int color) {
        this.singleButtonColor = color;
        return this;
    }

    public CommonDialogBuilder setContentLeftAligned(boolean alignState) {
        this.contentLeftAligned = alignState;
        return this;
    }

    public CommonDialogBuilder setCancelTextSize(float textSize) {
        this.cancelTextSize = textSize;
        return this;
    }

    public CommonDialogBuilder setConfirmTextSize(float textSize) {
        this.confirmTextSize = textSize;
        return this;
    }

    public CommonDialogBuilder setSingleTextSize(float textSize) {
        this.singleTextSize = textSize;
        return this;
    }

    /**
     * Sets cancel, confirm and single button colors to the same value in one call.
     */
    public CommonDialogBuilder setAllButtonColor(int color) {
        return this.setCancelButtonColor(color).setConfirmButtonColor(color).setSingleButtonColor(color);
    }

    public CommonDialogBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public CommonDialogBuilder setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
        return this;
    }

    public CommonDialogBuilder setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public CommonDialogBuilder setCancelButtonBold(boolean bol) {
        this.cancelButtonBold = bol;
        return this;
    }

    public CommonDialogBuilder setConfirmButtonBold(boolean bol) {
        this.confirmButtonBold = bol;
        return this;
    }

    public CommonDialogBuilder setSingleButtonBold(boolean bol) {
        this.singleButtonBold = bol;
        return this;
    }

    public CommonDialogBuilder setTitleBold(boolean bol) {
        this.titleBold = bol;
        return this;
    }

    public CommonDialogBuilder setBoldFont(boolean bol) {
        this.boldFont = bol;
        return this;
    }

    /**
     * Passed to the CommonDialog builder constructor inside build().
     */
    public CommonDialogBuilder setThemeStyle(int style) {
        this.themeStyle = style;
        return this;
    }

    /**
     * Passed to the CommonDialog builder's setWidth inside build(); DialogFactory uses 272.
     */
    public CommonDialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public CommonDialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public CommonDialogBuilder setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    /**
     * Each listener is stored after ZeusTransformUtils wraps it, and build() attaches it to its
     * button.
     */
    public CommonDialogBuilder setCancelListener(View.OnClickListener listener) {
        this.cancelListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public CommonDialogBuilder setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public CommonDialogBuilder setSingleListener(View.OnClickListener listener) {
        this.singleListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * The activity is wrapped by ZeusTransformUtils first, and only the weak reference to the
     * result is kept.
     */
    public CommonDialogBuilder setActivity(Activity activity) {
        this.activityRef = new WeakReference<>((Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        return this;
    }

    /**
     * Fills title and all three button texts from the model, then chooses two-button or
     * single-button mode from button_type. A null model stores null and leaves every other field
     * unchanged.
     */
    public void bindData(ButtonInfo dataModel) {
        this.dataModel = dataModel;
        if (dataModel != null) {
            this.setTitle(dataModel.page_desc).setRightButtonDesc(dataModel.right_button_desc).setLeftButtonDesc(dataModel.left_button_desc).setSingleButtonDesc(dataModel.button_desc);
            String buttonType = dataModel.button_type;
            byte typeIndex = -1;
            // Switches on the hash first: a one-character string hashes to its char code, so "2",
            // "3" and "5" give 50, 51 and 53, and equals confirms the match.
            switch(buttonType.hashCode()) {
                case 50:
                    if (buttonType.equals("2")) {
                        typeIndex = 0;
                    }
                    break;
                case 51:
                    if (buttonType.equals("3")) {
                        typeIndex = 2;
                    }
                    break;
                case 53:
                    if (buttonType.equals("5")) {
                        typeIndex = 1;
                    }
            }

            // Types "2" and "5" show the two-button layout, everything else the single button.
            switch(typeIndex) {
                // For "2" or "5": sets the rounded background, clears the single button so the
                // divider shows, applies the same color to both buttons and bolds confirm and
                // title.
                case 0:
                case 1:
                    this.backgroundRes = R.drawable.cj_pay_bg_common_dialog_radius_2;
                    this.setSingleButtonDesc("");
                    this.setCancelButtonColor(-15329245);
                    this.setConfirmButtonColor(-15329245);
                    this.setCancelButtonBold(false);
                    this.setConfirmButtonBold(true);
                    this.titleBold = true;
                    break;
                // For "3" or any other type the left and right texts are cleared, so only the
                // single button from button_desc remains.
                case 2:
                default:
                    this.setLeftButtonDesc("");
                    this.setRightButtonDesc("");
            }

        }
    }
}
