/*
 * Builds a dialog whose content view width is scaled from a 375-unit design width to the real
 * screen width. A Builder creates the ScaledDialog as soon as the Builder is constructed, and
 * setContentView stores the view on it. create() then runs init, which installs the view, adds a
 * key listener for the back key, and applies a 270-unit design width converted to pixels. The
 * width math runs through designToPx, which uses dpToPx and the display width from getScreenSize.
 * setContentView must be called before create, because init reads the stored view at that moment.
 */
package com.ss.android.dypay.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class ScaledDialog extends Dialog {
    /**
     * Set only by Builder.setContentView and read by init, which installs it as the dialog content
     * and gives it the computed width.
     */
    private View contentView;

    public ScaledDialog(Context context) {
        // Without a theme argument the plugin's Dy_Pay_Dialog_Without_Layer style is used.
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), R.style.Dy_Pay_Dialog_Without_Layer);
    }

    public ScaledDialog(Context context, int themeResId) {
        super((Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), themeResId);
    }

    // Scales a width given for a 375dp-wide design to the current screen width.
    private int designToPx(Context context, int designWidth) {
        Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Zero or negative widths are returned unchanged, so setViewWidth sees a non-positive
        // result and leaves the layout params alone.
        if (designWidth <= 0)
            return designWidth;
        float screenWidth = getScreenWidth(wrappedContext);
        // Both dpToPx calls use the same density, so the ratio is about designWidth/375. For
        // example, with density 2 on a 1080px screen, 270 gives 540 / 750 * 1080 = 777.6, which is
        // cast to 777.
        return (int)((float)dpToPx(wrappedContext, designWidth) / (float)dpToPx(wrappedContext, 375.0F) * screenWidth);
    }

    public static int dpToPx(Context context, float dp) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is multiplied by the display density and
        // truncated to int. A null context yields 0.
        return (context == null) ? 0 : (int)TypedValue.applyDimension(1, dp, (ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin")).getDisplayMetrics());
    }

    public static Point getScreenSize(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // With no context or no resources the size is (0, 0), which makes designToPx return 0 so
        // no width is applied.
        if (context == null || ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin") == null)
            return new Point(0, 0);
        DisplayMetrics displayMetrics = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics();
        int i = displayMetrics.widthPixels;
        int j = displayMetrics.heightPixels;
        return new Point(i, j);
    }

    public static int getScreenWidth(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return (context == null) ? 0 : (getScreenSize(context)).x;
    }

    private void setViewWidth(Context context, int width, View view) {
        int clampedWidth;
        Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Design widths above 375 or below 0 fall back to 272. A width of 0 is kept and ends with
        // no layout change.
        if (width > 375 || width < 0) {
            clampedWidth = 272;
        } else {
            clampedWidth = width;
        }
        width = designToPx(wrappedContext, clampedWidth);
        if (width > 0) {
            // A height of -2 is WRAP_CONTENT, so only the width is fixed and the content decides
            // the height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.width = width;
            layoutParams.height = -2;
            view.setLayoutParams(layoutParams);
        }
    }

    private void init(Context context) {
        Context wrappedContext = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        setContentView(this.contentView);
        // Consume the back key so the dialog cannot be dismissed with it.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                dialogInterface = (DialogInterface)ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                // Both the down and up events of a single back press have repeat count 0 and are
                // consumed. Repeats from a held key return false and get the default handling.
                return (keyCode == 4 && event.getRepeatCount() == 0);
            }
        });
        // This runs after setContentView, so these params replace whatever the view had when it
        // was added. The value 270 is in range and is not clamped.
        setViewWidth(wrappedContext, 270, this.contentView);
    }

    /**
     * Builder contract: setContentView returns the builder for chaining, and create returns the
     * prepared dialog.
     */
    public static abstract class BaseBuilder {
        public abstract ScaledDialog create();

        public abstract BaseBuilder setContentView(View view);
    }

    public static class Builder extends BaseBuilder {
        private final Context mContext;

        private final ScaledDialog dialog;

        public Builder(Context context) {
            context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            this.mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
            // The dialog is created eagerly, so each Builder owns one dialog, and repeated
            // create() calls run init again on that same instance.
            this.dialog = new ScaledDialog(this.mContext);
        }

        public Builder(Context context, int themeResId) {
            context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            this.mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
            this.dialog = new ScaledDialog(this.mContext, themeResId);
        }

        @Override
        public ScaledDialog create() {
            this.dialog.init(this.mContext);
            return this.dialog;
        }

        @Override
        public BaseBuilder setContentView(View view) {
            // Writes the dialog's private field directly. Nothing is shown or sized until create()
            // calls init.
            this.dialog.contentView = view;
            return this;
        }
    }
}
