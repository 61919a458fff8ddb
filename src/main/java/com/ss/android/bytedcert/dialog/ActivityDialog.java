/*
 * A dialog base that keeps the activity it was built for and refuses to show once that activity is
 * finishing, so callers can call show() late without checking first. Each constructor hands the
 * wrapped activity to the superclass and keeps a wrapped copy in the activity field for that
 * check.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ActivityDialog extends AppCompatDialog {
    /**
     * Set by every constructor and read by isActivityAlive; also visible to subclasses.
     */
    protected Activity activity;

    public ActivityDialog(Activity activity2) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        this.activity = (Activity) ZeusTransformUtils.wrapperContext2Activity((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    public ActivityDialog(Activity activity2, int theme) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"), theme);
        this.activity = (Activity) ZeusTransformUtils.wrapperContext2Activity((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    public ActivityDialog(Activity activity2, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"), cancelable, (DialogInterface.OnCancelListener) ZeusTransformUtils.wrapperContextForParams(cancelListener, DialogInterface.OnCancelListener.class, "com.bytedance.minigame.transfer.plugin"));
        this.activity = (Activity) ZeusTransformUtils.wrapperContext2Activity((Activity) ZeusTransformUtils.wrapperContextForParams(activity2, Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Alive here means only that isFinishing() returns false on the stored activity.
     */
    public boolean isActivityAlive() {
        return !this.activity.isFinishing();
    }

    @Override
    public void show() {
        // Showing over a finishing activity is skipped silently rather than attempted.
        if (isActivityAlive()) {
            super.show();
        }
    }
}
