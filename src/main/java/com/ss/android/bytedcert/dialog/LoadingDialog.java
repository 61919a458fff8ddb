/*
 * Wraps a centered loading dialog that shows a spinner with optional text, holding the activity
 * only through a weak reference so it can be collected. The inner ActivityDialog is created lazily
 * by show() or getDialog() and reused afterwards. show() re-inflates the layout on each call and
 * re-applies the message, while setMessage updates the bound text view in place. show(),
 * getDialog() and dismiss() do nothing or return null once the activity is gone, and dismiss()
 * also leaves a finishing activity alone.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.api.DialogView;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

public class LoadingDialog implements DialogView {
    /**
     * Left null when the constructor receives a null activity, in which case show, getDialog and
     * dismiss have nothing to work with.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created on the first show() or getDialog() and kept, so both return the same instance
     * afterwards.
     */
    private ActivityDialog loadingDialog;
    /**
     * Bound in show() from the latest inflated layout; null until the first show().
     */
    private TextView loadingText;
    private String message;
    /**
     * Applied on every show(); cancelling by touching outside is turned off regardless of this
     * value.
     */
    private final boolean mCancelable;

    /**
     * Defaults to cancelable, as create and createWithMessage do.
     */
    public LoadingDialog(Activity activity, String message) {
        this((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), message, true);
    }

    public LoadingDialog(Activity activity, String message, boolean cancelable) {
        Activity wrapperContext2Activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (wrapperContext2Activity != null) {
            this.activityRef = new WeakReference<>(wrapperContext2Activity);
        }
        this.message = message;
        this.mCancelable = cancelable;
    }

    public static LoadingDialog create(Activity activity) {
        return new LoadingDialog((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), (String) null);
    }

    public static LoadingDialog createWithMessage(Activity activity, String message) {
        return new LoadingDialog((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), message);
    }

    public static LoadingDialog createWithOptions(Activity activity, String message, boolean cancelable) {
        return new LoadingDialog((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), message, cancelable);
    }

    /**
     * Stores the text for the next show() and updates a bound text view at once; a view hidden
     * because the last show() had no message stays hidden, so the new text appears only after the
     * next show().
     */
    public void setMessage(String message) {
        this.message = message;
        TextView textView = this.loadingText;
        if (textView != null) {
            textView.setText(message);
        }
    }

    @Override
    public void show() {
        try {
            WeakReference<Activity> weakReference = this.activityRef;
            // Nothing is shown when no activity was given or it has been collected.
            if (weakReference != null && weakReference.get() != null) {
                Activity activity = (Activity) ZeusTransformUtils.preCheckCast((Activity) this.activityRef.get(), Activity.class, "com.bytedance.minigame.transfer.plugin");
                if (this.loadingDialog == null) {
                    this.loadingDialog = new ActivityDialog(activity, R.style.byted_loading_dialog_style);
                }
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setCancelable(this.mCancelable);
                Window window = this.loadingDialog.getWindow();
                if (window != null) {
                    // 17 is Gravity.CENTER.
                    window.setGravity(17);
                    window.setBackgroundDrawableResource(R.color.byted_transparent);
                }
                // Inflated fresh with no parent on every call, so each show() replaces the content
                // view.
                View inflate = ZeusTransformUtils.inflate(LayoutInflater.from(activity), R.layout.byted_loading_dialog, (ViewGroup) null, "com.bytedance.minigame.transfer.plugin");
                // With a message the text view displays it; with a null or empty one the text view
                // is removed from layout (8 is View.GONE) and the spinner gets equal margins of
                // 16dp, converted by UiUtils and truncated to int, on every side.
                if (!TextUtils.isEmpty(this.message) && inflate != null) {
                    this.loadingText = (TextView) ZeusTransformUtils.preCheckCast(inflate.findViewById(R.id.loading_dialog_text), TextView.class, "com.bytedance.minigame.transfer.plugin");
                    if (this.loadingText != null) {
                        this.loadingText.setText(this.message);
                    }
                } else if (inflate != null) {
                    this.loadingText = (TextView) ZeusTransformUtils.preCheckCast(inflate.findViewById(R.id.loading_dialog_text), TextView.class, "com.bytedance.minigame.transfer.plugin");
                    if (this.loadingText != null) {
                        this.loadingText.setVisibility(8);
                    }
                    ProgressBar progressBar = (ProgressBar) ZeusTransformUtils.preCheckCast(inflate.findViewById(R.id.pb_loading), ProgressBar.class, "com.bytedance.minigame.transfer.plugin");
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(progressBar.getLayoutParams(), LinearLayout.LayoutParams.class, "com.bytedance.minigame.transfer.plugin");
                    int dpToPxFloat = (int) UiUtils.dpToPxFloat(activity, 16.0f);
                    layoutParams.setMargins(dpToPxFloat, dpToPxFloat, dpToPxFloat, dpToPxFloat);
                    progressBar.setLayoutParams(layoutParams);
                }
                this.loadingDialog.setContentView(inflate);
                this.loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the activity is missing or collected; otherwise creates the dialog if
     * needed, but content, gravity and cancel settings are applied only by show().
     */
    public AppCompatDialog getDialog() {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference == null || weakReference.get() == null) {
            return null;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new ActivityDialog((Activity) ZeusTransformUtils.preCheckCast((Activity) this.activityRef.get(), Activity.class, "com.bytedance.minigame.transfer.plugin"), R.style.byted_loading_dialog_style);
        }
        return this.loadingDialog;
    }

    @Override
    public void dismiss() {
        try {
            WeakReference<Activity> weakReference = this.activityRef;
            if (weakReference != null && weakReference.get() != null) {
                Activity activity = (Activity) ZeusTransformUtils.preCheckCast((Activity) this.activityRef.get(), Activity.class, "com.bytedance.minigame.transfer.plugin");
                // A finishing activity is left alone, so a dialog still showing over it is not
                // dismissed here.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ActivityDialog activityDialog = this.loadingDialog;
                // Dismisses only while showing, so calling this before show() or twice does
                // nothing.
                if (activityDialog != null && activityDialog.isShowing()) {
                    this.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Unlike show(), failures here are printed rather than dropped silently.
            e.printStackTrace();
        }
    }
}
