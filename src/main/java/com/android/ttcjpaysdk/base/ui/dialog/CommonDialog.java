/*
 * Builds the payment SDK's standard alert dialog, which shows a title, a subtitle, body text and
 * either a cancel/confirm pair or a single button. CommonDialogBuilder creates the dialog in its
 * constructor, and each setter writes straight into that dialog's private fields. Nothing touches
 * the views until build() calls init(). init() then obtains or inflates the content view, binds
 * each text and button, installs the cancel settings and a back-key listener, and finally sizes
 * the content view from the width field. Because init() reads the fields only once, changing a
 * setting through the builder after build() does not change the views already bound.
 */
package com.android.ttcjpaysdk.base.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CommonDialog extends BaseAnimDialog {

    /**
     * Root view of the dialog. It is either supplied through the builder or inflated lazily by
     * ensureContentView. ensureContentView only inflates while this is null, so a view set through
     * the builder takes precedence over the default layout.
     */
    private View contentView;
    private String title;
    private String subTitle;
    private String content;

    private String cancelText;
    private View.OnClickListener cancelClickListener;

    private String confirmText;
    private View.OnClickListener confirmClickListener;

    private String singleText;
    private View.OnClickListener singleClickListener;


    /**
     * Passed to Dialog.setCancelable in init. It stays false unless the builder sets it.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private boolean cancelBold = false;
    private boolean confirmBold = false;
    private boolean singleBold = false;
    private boolean titleBold = false;
    private boolean subTitleBold = false;
    private boolean contentBold = false;

    /**
     * Requested width in dp, measured against a 375 dp design width. setDialogWidth replaces any
     * value above 375 or below 0 with 272. A value of 0 leaves the content view's layout params
     * untouched.
     */
    private int width = 270;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The color fields hold resolved ARGB values, not resource ids. The constructor fills them
     * from resources, so the builder setters only override these defaults.
     */
    private int cancelColor;
    private int confirmColor;
    private int singleColor;
    private int titleColor;
    private int subTitleColor;
    private int contentColor;

    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * Chooses the English layout only when PayHostInfo.language is exactly "en". Any other value,
     * including null, gets the default layout.
     */
    public View createContentView(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = ZeusTransformUtils.inflate(inflater, "en".equals(PayHostInfo.language) ? R.layout.cj_pay_view_common_en_dialog_layout : R.layout.cj_pay_view_common_dialog_layout, null, "com.bytedance.minigame.transfer.plugin");
        return view;
    }

    /**
     * Returns whether a content view is available. Inflation happens only when the context is an
     * Activity. With any other context and no view supplied through the builder, this returns
     * false and init leaves the dialog without content.
     */
    private boolean ensureContentView(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (contentView == null) {
            if (ZeusTransformUtils.instanceOf(context, Activity.class)) {
                Activity activity = (Activity)ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
                contentView = createContentView(activity);
            }
        }
        return contentView != null;
    }

    /**
     * Returns a width in pixels. A non-positive designWidth is returned unchanged, which
     * setDialogWidth treats as "do not resize". For a 2400 x 1080 px landscape screen the result
     * is 2400 * 0.35 = 840 px whatever designWidth is. In portrait, designWidth's share of 375 dp
     * is applied to the screen width, and the int cast truncates the result.
     */
    private int calculateDialogWidth(Context context, int designWidth) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (designWidth <= 0) return designWidth;
        float fWidth = 0;
        // Landscape: fixed share of the screen width; portrait: scaled against a 375dp design width
        if (CJPayBasicUtils.getScreenWidth(context) > CJPayBasicUtils.getScreenHeight(context)) {
            fWidth = CJPayBasicUtils.getScreenWidth(context) * 0.35f;
        } else {
            float scale = CJPayBasicUtils.dipToPx(context, designWidth) / CJPayBasicUtils.dipToPx(context, 375);
            fWidth = CJPayBasicUtils.getScreenWidth(context) * scale;
        }
        return (int)fWidth;
    }

    private void setDialogWidth(Context context, int rawWidth, View contentView) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Example: setWidth(400) and setWidth(-5) both become 272 before scaling. Exactly 375 is
        // kept; in portrait its scale is 1, which gives the full screen width.
        if (rawWidth > 375 || rawWidth < 0) {
            rawWidth = 272;
        }
        rawWidth = calculateDialogWidth(context, rawWidth);
        // After setWidth(0) the computed width is 0, so this block is skipped and the view keeps
        // whatever layout params it already had. The params are created with MATCH_PARENT and then
        // overwritten: the width becomes the pixel value and the height becomes wrap content.
        if (rawWidth > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = rawWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads every configuration field once, so it has to run after all builder setters; build() is
     * its caller. When no content view can be obtained, the whole body is skipped and the dialog
     * is left unconfigured.
     */
    private void init(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (ensureContentView(context)) {
            TextView titleView = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_title_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView subTitleView = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_sub_title_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            // Named contentView2 because the field contentView is still used further down as the
            // root view.
            TextView contentView2 = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_content_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView confirmBtn = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_confirm_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView cancelBtn = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_cancel_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            TextView singleBtn = (TextView)ZeusTransformUtils.preCheckCast(contentView.findViewById(R.id.cj_pay_common_dialog_single_btn_view), TextView.class, "com.bytedance.minigame.transfer.plugin");
            View verDivider = contentView.findViewById(R.id.cj_pay_common_dialog_vertical_divider);

            // bindText and bindButton return early on a null view, so any of these ids missing
            // from the layout leaves only that element unbound.
            bindText(titleView, title, titleColor, titleBold);
            bindText(subTitleView, subTitle, subTitleColor, subTitleBold);
            bindText(contentView2, content, contentColor, contentBold);
            // Buttons with null or empty text are hidden. Setting only singleText gives one
            // button, and setting cancelText and confirmText gives the pair. If all three are set,
            // all three buttons show and the divider is hidden.
            bindButton(cancelBtn, cancelText, cancelColor, cancelBold, cancelClickListener);
            bindButton(confirmBtn, confirmText, confirmColor, confirmBold, confirmClickListener);
            bindButton(singleBtn, singleText, singleColor, singleBold, singleClickListener);

            updateDividerVisibility(verDivider);

            setContentView(contentView);
            setCancelable(cancelable);
            setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Dialog.setOnCancelListener accepts null, so when the builder never set a listener,
            // no cancel callback is installed.
            setOnCancelListener(onCancelListener);
            // Both the down and the up event of a back press have a repeat count of 0, so the
            // listener consumes both of them whatever cancelable is set to. Auto-repeated back
            // events and all other keys return false and continue through normal dispatch.
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                    di = (DialogInterface)ZeusTransformUtils.wrapperContextForParams(di, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    // Swallow the back key so it does not close the dialog
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            // Runs last and sets the content view's layout params from the width field, using the
            // context that build() passes in.
            setDialogWidth(context, width, contentView);
        }
    }

    /**
     * The divider depends only on singleText. The cancel and confirm texts are not checked, so
     * without a single text the divider shows even when one or both of the pair buttons are
     * hidden.
     */
    private void updateDividerVisibility(View verDivider) {
        if (verDivider != null) {
            //单按钮时隐藏
            if (!TextUtils.isEmpty(singleText)) {
                verDivider.setVisibility(View.GONE);
            } else { //双按钮时显示
                verDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both null and "" count as empty and hide the button. A hidden button keeps any text, style
     * and listener it had before. A null listener passed to setOnClickListener leaves the visible
     * button with no click handler.
     */
    private void bindButton(TextView button, String text, int textColor, boolean isBold, View.OnClickListener listener) {
        listener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
        if (button == null) return;

        if (!TextUtils.isEmpty(text)) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setTextColor(textColor);
            if (isBold) {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            button.setOnClickListener(listener);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The typeface is reset to NORMAL explicitly when the text is not bold, so a bold style
     * defined in the layout is overridden either way.
     */
    private void bindText(TextView textView, String text, int textColor, boolean isBold) {
        if (textView == null) return ;

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textColor);
            if (isBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the CJ_Pay_Dialog_With_Layer theme and passes true for show_anim_right_left to
     * BaseAnimDialog.
     */
    public CommonDialog(Context context) {
        this((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), R.style.CJ_Pay_Dialog_With_Layer, true);
    }

    public CommonDialog(Context context, int themeResId, boolean show_anim_right_left) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), themeResId, show_anim_right_left);
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // All three buttons share one blue; the title and subtitle share another color resource,
        // and the content text has its own.
        cancelColor = confirmColor = singleColor = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getColor(R.color.cj_pay_color_new_blue);
        subTitleColor = titleColor = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getColor(R.color.cj_pay_color_black_34);
        contentColor = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getColor(R.color.cj_pay_color_black_161823);
    }

    /**
     * Each builder owns exactly one dialog instance, created eagerly. build() therefore returns
     * the same object on every call, and each further call runs init on it again.
     */
    public static class CommonDialogBuilder extends BaseDialogBuilder {
        private CommonDialog dialog;
        /**
         * The wrapped context is kept so that build() hands init the same context the dialog was
         * constructed with.
         */
        private Context mContext;

        public CommonDialogBuilder(Context context) {
            super();
            context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
            dialog = new CommonDialog(mContext);
        }

        public CommonDialogBuilder(Context context, int themeResId) {
            super();
            context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
            dialog = new CommonDialog(mContext, themeResId, true);
        }

        public CommonDialogBuilder(Context context, int themeResId, boolean show_anim_right_left) {
            super();
            context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
            dialog = new CommonDialog(mContext, themeResId, show_anim_right_left);
        }

        @Override
        public BaseDialogBuilder setContentView(View contentView) {
            // The view is only stored here. For the texts and buttons to appear, it must contain
            // the ids that init looks up.
            dialog.contentView = contentView;
            return this;
        }

        @Override
        public BaseDialogBuilder setCancelable(Boolean cancelable) {
            // Unboxes the Boolean into a primitive field, so passing null throws a
            // NullPointerException.
            dialog.cancelable = cancelable;
            return this;
        }

        @Override
        public BaseDialogBuilder setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
            // Unboxes just as setCancelable does, so null throws here as well.
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        @Override
        public BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.onCancelListener = (DialogInterface.OnCancelListener)ZeusTransformUtils.wrapperContextForParams(onCancelListener, DialogInterface.OnCancelListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }


        @Override
        public BaseDialogBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        @Override
        public BaseDialogBuilder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        @Override
        public BaseDialogBuilder setConfirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        @Override
        public BaseDialogBuilder setSingleText(String singleText) {
            dialog.singleText = singleText;
            return this;
        }

        @Override
        public BaseDialogBuilder setSubTitle(String subTitle) {
            dialog.subTitle = subTitle;
            return this;
        }

        @Override
        public BaseDialogBuilder setContent(String content) {
            dialog.content = content;
            return this;
        }

        /**
         * The color setters take a color value that is handed straight to setTextColor. A resource
         * id passed here would be treated as a color, not resolved.
         */
        @Override
        public BaseDialogBuilder setCancelColor(int cancelColor) {
            dialog.cancelColor = cancelColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setConfirmColor(int confirmColor) {
            dialog.confirmColor = confirmColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setSingleColor(int singleColor) {
            dialog.singleColor = singleColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setTitleColor(int titleColor) {
            dialog.titleColor = titleColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setSubTitleColor(int subTitleColor) {
            dialog.subTitleColor = subTitleColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setContentColor(int contentColor) {
            dialog.contentColor = contentColor;
            return this;
        }

        @Override
        public BaseDialogBuilder setCancelBold(boolean isBold) {
            dialog.cancelBold = isBold;
            return this;
        }

        @Override
        public BaseDialogBuilder setConfirmBold(boolean isBold) {
            dialog.confirmBold = isBold;
            return this;
        }

        @Override
        public BaseDialogBuilder setSingleBold(boolean isBold) {
            dialog.singleBold = isBold;
            return this;
        }

        @Override
        public BaseDialogBuilder setTitleBold(boolean isBold) {
            dialog.titleBold = isBold;
            return this;
        }

        @Override
        public BaseDialogBuilder setContentBold(boolean isBold) {
            dialog.contentBold = isBold;
            return this;
        }

        @Override
        public BaseDialogBuilder setCancelClickListener(View.OnClickListener listener) {
            dialog.cancelClickListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        @Override
        public BaseDialogBuilder setConfirmClickListener(View.OnClickListener listener) {
            dialog.confirmClickListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        @Override
        public BaseDialogBuilder setSingleClickListener(View.OnClickListener listener) {
            dialog.singleClickListener = (View.OnClickListener)ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        /**
         * Takes dp relative to the 375 dp design width. Clamping and conversion to pixels happen
         * later in setDialogWidth, during build().
         */
        @Override
        public BaseDialogBuilder setWidth(int width) {
            dialog.width = width;
            return this;
        }

        @Override
        public CommonDialog build() {
            Context context = (Context)ZeusTransformUtils.wrapperContextForParams(mContext, Context.class, "com.bytedance.minigame.transfer.plugin");
            dialog.init(context);
            return dialog;
        }
    }

    /**
     * Abstract builder contract for the dialog. Every setter returns the builder so calls can be
     * chained, and build() produces the configured CommonDialog.
     */
    public abstract static class BaseDialogBuilder {

        public BaseDialogBuilder() {

        }

        public abstract BaseDialogBuilder setContentView(View contentView);

        public abstract BaseDialogBuilder setCancelable(Boolean cancelable);

        public abstract BaseDialogBuilder setCanceledOnTouchOutside(Boolean canceledOnTouchOutside);

        public abstract BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

        public abstract BaseDialogBuilder setTitle(String title);

        public abstract BaseDialogBuilder setCancelText(String cancelText);

        public abstract BaseDialogBuilder setConfirmText(String confirmText);

        public abstract BaseDialogBuilder setSingleText(String singleText);

        public abstract BaseDialogBuilder setSubTitle(String subTitle);

        public abstract BaseDialogBuilder setContent(String content);

        public abstract BaseDialogBuilder setCancelColor(int cancelColor);

        public abstract BaseDialogBuilder setConfirmColor(int confirmColor);

        public abstract BaseDialogBuilder setSingleColor(int singleColor);

        public abstract BaseDialogBuilder setTitleColor(int titleColor);

        public abstract BaseDialogBuilder setSubTitleColor(int subTitleColor);

        public abstract BaseDialogBuilder setContentColor(int contentColor);

        public abstract BaseDialogBuilder setCancelBold(boolean isBold);

        public abstract BaseDialogBuilder setConfirmBold(boolean isBold);

        public abstract BaseDialogBuilder setSingleBold(boolean isBold);

        public abstract BaseDialogBuilder setTitleBold(boolean isBold);

        public abstract BaseDialogBuilder setContentBold(boolean isBold);

        public abstract BaseDialogBuilder setWidth(int widthDp);

        public abstract BaseDialogBuilder setCancelClickListener(View.OnClickListener listener);

        public abstract BaseDialogBuilder setConfirmClickListener(View.OnClickListener listener);

        public abstract BaseDialogBuilder setSingleClickListener(View.OnClickListener listener);

        public abstract CommonDialog build();
    }
}
