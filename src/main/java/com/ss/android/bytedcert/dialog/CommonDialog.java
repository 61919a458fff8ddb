/*
 * Builds a centered, wrap-content dialog whose title, message, cancel and confirm text views all
 * come from one layout. Chained setters configure it, and each returns the dialog. The constructor
 * inflates the views and wires both buttons before anything else, so the setters can run right
 * after construction. Button clicks are reported to an optional ActionCallback, which receives the
 * dialog itself.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CommonDialog extends ActivityDialog {

    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private ActionCallback callback;

    public CommonDialog(Activity context) {
        this((Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin"), true);
    }

    public CommonDialog(Activity context, boolean cancelable) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin"), R.style.byted_common_dialog_style);
        initView();
        setupWindow();
        // Runs after initView, which sets cancelable to true, so the caller's value is the one
        // that holds.
        setCancelable(cancelable);
    }

    private void initView() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.byted_common_dialog);
        messageView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_message), TextView.class, "com.bytedance.minigame.transfer.plugin");
        cancelView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_cancel), TextView.class, "com.bytedance.minigame.transfer.plugin");
        confirmView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_confirm), TextView.class, "com.bytedance.minigame.transfer.plugin");
        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_title), TextView.class, "com.bytedance.minigame.transfer.plugin");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; with no callback set, the click only dismisses.
                dismiss();
                if (callback != null) {
                    callback.onCancel(CommonDialog.this);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as cancel: dismiss, then onConfirm if a callback is set.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(CommonDialog.this);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Returns early when there is no window; otherwise sizes the window to its content, centers it
     * and applies the fade animation style.
     */
    public void setupWindow() {
        Window w = getWindow();
        if (w == null) {
            return;
        }
        w.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);
        w.setWindowAnimations(R.style.byted_btn_fade);
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * A null or empty label hides the cancel button, and a non-empty one shows it again, so the
     * button can be toggled between calls.
     */
    public CommonDialog setCancelText(String cancelText) {
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
        }
        return this;
    }

    /**
     * Unlike cancel and title, the confirm button stays visible even for empty text.
     */
    public CommonDialog setConfirmText(String confirmText) {
        confirmView.setText(confirmText);
        return this;
    }

    public CommonDialog setCallback(ActionCallback callback) {
        // The callback is stored after passing through wrapperContextForParams; a later call
        // replaces it.
        this.callback = (ActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActionCallback.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public CommonDialog setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
        return this;
    }

    public CommonDialog setConfirmTypeface(Typeface typeface) {
        confirmView.setTypeface(typeface);
        return this;
    }

    /**
     * Both methods receive the CommonDialog itself, already dismissed.
     */
    public interface ActionCallback {
        void onConfirm(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }
}
