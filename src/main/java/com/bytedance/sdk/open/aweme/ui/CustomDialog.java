/*
 * Builds a centered confirm/cancel dialog from settings collected on CustomDialogBuilder: the
 * builder stores message, button labels, listeners, a single-button flag, a height and an optional
 * custom view, and create() hands the whole builder to the private constructor. The dialog keeps
 * that builder and reads it only later, in onCreate to fill and wire the layout and in onStart to
 * size the window. Builder setters called after create() but before the dialog is first shown
 * therefore still take effect.
 */
package com.bytedance.sdk.open.aweme.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 通用选项弹框
 */
public class CustomDialog extends Dialog {

    /**
     * Shared with the builder that created this dialog; onCreate and onStart read all their
     * settings from it, and the click handlers read the listener fields at click time.
     */
    CustomDialogBuilder builder;

    /**
     * Private, so instances come only from CustomDialogBuilder.create(); the builder's context
     * goes through ZeusTransformUtils before reaching Dialog, and R.style.custom_dialog supplies
     * the theme.
     */
    private CustomDialog(CustomDialogBuilder builder) {
        super((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), android.content.Context.class, "com.bytedance.minigame.transfer.plugin"), R.style.custom_dialog);
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openplatform_open_custom_dialog);

        // A null or empty message leaves content_tv with the text the layout gives it.
        if (!TextUtils.isEmpty(builder.message)) {
            TextView descTv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.content_tv), android.widget.TextView.class, "com.bytedance.minigame.transfer.plugin");
            descTv.setText(builder.message);
        }

        TextView confirmTv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.confirm), android.widget.TextView.class, "com.bytedance.minigame.transfer.plugin");
        // The confirm and cancel labels likewise keep the layout text when null or empty.
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmTv.setText(builder.confirmText);
        }
        // Without a listener the confirm button gets no click handler, and nothing here dismisses
        // the dialog, so a listener that should close it must call dismiss on the dialog it
        // receives.
        if (builder.confirmListener != null) {
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm passes 1 as the which argument and cancel passes 0, so one listener
                    // shared by both buttons can tell them apart.
                    builder.confirmListener.onClick(CustomDialog.this, 1);
                }
            });
        }

        TextView cancelTv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.cancel), android.widget.TextView.class, "com.bytedance.minigame.transfer.plugin");
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelTv.setText(builder.cancelText);
        }

        if (builder.cancelListener != null) {
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.cancelListener.onClick(CustomDialog.this, 0);
                }
            });
        }

        // Single-button mode hides the cancel button together with the divider beside it, leaving
        // only confirm.
        if (builder.singleButton) {
            findViewById(R.id.vertical_divide).setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
        }
        // A custom view takes the message's place: it fills content_fl, which is made visible, and
        // content_tv is hidden, so a message set together with a custom view never shows.
        if (builder.customView != null) {
            FrameLayout contentFl = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.content_fl), android.widget.FrameLayout.class, "com.bytedance.minigame.transfer.plugin");
            // -1 is MATCH_PARENT for both width and height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            contentFl.addView(builder.customView, params);
            contentFl.setVisibility(View.VISIBLE);
            ((TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.content_tv), android.widget.TextView.class, "com.bytedance.minigame.transfer.plugin")).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        Window window = getWindow();
        if (window != null) {
            // The window's own attribute object is edited in place, and this happens before
            // super.onStart().
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // A height of 0 (the builder default) or below means WRAP_CONTENT; for example
                // setHeight(600) fixes the window at 600 pixels, while width always wraps.
                if (builder.height > 0) {
                    params.height = builder.height;
                } else {
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }
        }
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Every setter returns the same builder for chaining; create() may be called repeatedly, and
     * each call makes a new dialog sharing this one builder's state.
     */
    public static class CustomDialogBuilder {

        private Context context;

        private String message;

        private String confirmText;

        private String cancelText;

        private DialogInterface.OnClickListener confirmListener;

        private DialogInterface.OnClickListener cancelListener;

        private boolean singleButton = false;

        /**
         * Stays 0 unless setHeight is called, which onStart treats as wrap content.
         */
        private int height;

        private View customView;

        /**
         * The context passes through ZeusTransformUtils twice before it is stored, and the dialog
         * constructor wraps it once more.
         */
        public CustomDialogBuilder(Context context) {
            Context ct = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            this.context = ZeusTransformUtils.wrapperContext(ct, "com.bytedance.minigame.transfer.plugin");
        }

        public CustomDialogBuilder setConfirmListener(
                DialogInterface.OnClickListener confirmListener) {
            // Listeners are passed through ZeusTransformUtils with their interface type before
            // being stored; the cancel setter does the same.
            this.confirmListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(confirmListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public CustomDialogBuilder setCancelListener(
                DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = (DialogInterface.OnClickListener) ZeusTransformUtils.wrapperContextForParams(cancelListener, DialogInterface.OnClickListener.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public CustomDialog create() {
            return new CustomDialog(this);
        }

        /**
         * The view is added to the layout in onCreate, and ViewGroup.addView throws if the view
         * already has a parent, so one view cannot serve two created dialogs at once.
         */
        public CustomDialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * The default of false shows both buttons.
         */
        public CustomDialogBuilder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public CustomDialogBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public CustomDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
    }

}
