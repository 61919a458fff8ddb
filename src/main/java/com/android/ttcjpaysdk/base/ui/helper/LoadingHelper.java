/*
 * Shows and hides loading indicators in two independent ways. The in-activity overlay inflates a
 * loading layout, tags it and adds it on top of the activity's content frame; hiding removes it
 * only if it is still the topmost child. The dialog path keeps one static LoadingDialog shared by
 * all callers, together with a static counter named index. That counter lets several
 * showLoadingDialogWithIndex callers share one dialog until enough dismiss calls bring it to zero.
 */
package com.android.ttcjpaysdk.base.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.ttcjpaysdk.base.ui.dialog.LoadingDialog;
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class LoadingHelper {

    /**
     * Compared against the tag of the content frame's last child only.
     */
    private static final String LOADING_VIEW_TAG = "loading_view_in_activity";
    /**
     * Shared by every caller. It keeps a reference to the Activity it was created with until
     * dismissLoadingDialog sets it back to null.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Number of dismiss calls still expected before the dialog closes. showLoadingDialogWithIndex
     * overwrites it rather than adding to it.
     */
    private static int index = 0;

    public static void showLoadingInActivity(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) return;
        FrameLayout decorView = (FrameLayout)ZeusTransformUtils.preCheckCast(activity.findViewById(android.R.id.content), FrameLayout.class, "com.bytedance.minigame.transfer.plugin");
        int count = decorView.getChildCount();
        // The duplicate check looks only at the last child and only when there are two or more
        // children. An overlay that is the frame's only child, or one covered by a later view, is
        // not detected, and a second overlay gets added.
        if (count > 1) {
            View child = decorView.getChildAt(count - 1);
            if (LOADING_VIEW_TAG.equals(child.getTag())) return;
        }

        // Inflated against decorView without attaching, so the view gets layout params, which are
        // then stretched to fill the whole frame.
        RelativeLayout relativeLayout = (RelativeLayout)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.inflate(LayoutInflater.from(activity), R.layout.cj_pay_loading_dialog, decorView, false, "com.bytedance.minigame.transfer.plugin"), RelativeLayout.class, "com.bytedance.minigame.transfer.plugin");
        relativeLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        relativeLayout.setTag(LOADING_VIEW_TAG);
        CJPayTextLoadingView loadingView = (CJPayTextLoadingView)ZeusTransformUtils.preCheckCast(relativeLayout.findViewById(R.id.cj_pay_loading_view), CJPayTextLoadingView.class, "com.bytedance.minigame.transfer.plugin");
        loadingView.show();
        decorView.addView(relativeLayout);
        decorView.invalidate();
    }

    public static void hideLoadingInActivity(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) return;
        FrameLayout decorView = (FrameLayout)ZeusTransformUtils.preCheckCast(activity.findViewById(android.R.id.content), FrameLayout.class, "com.bytedance.minigame.transfer.plugin");
        int count = decorView.getChildCount();
        // Removes the overlay only when it is the topmost child. Otherwise nothing is removed and
        // the frame is just invalidated.
        if (count > 1) {
            View child = decorView.getChildAt(count - 1);
            if (LOADING_VIEW_TAG.equals(child.getTag())) {
                decorView.removeView(child);
            }
        }
        decorView.invalidate();
    }

    public static void showLoadingDialog(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) return;
        // Non-Activity contexts and finishing activities are ignored silently, and no dialog is
        // shown.
        if (ZeusTransformUtils.instanceOf(context, Activity.class)) {
            Activity activity = (Activity)ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
            if (activity != null && !activity.isFinishing()) {
                // An existing instance is reused even when this call comes from a different
                // activity, because the instance lives until dismissLoadingDialog clears it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                if (loadingDialog.isShowing() == false) {
                    loadingDialog.show();
                    // The owner is recorded after showing, so that dismissLoadingDialog can check
                    // whether that activity is still alive.
                    loadingDialog.setOwnerActivity(activity);
                }
            }
        }
    }

    public static void showLoadingDialogWithIndex(Context context, int i) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) return;
        if (ZeusTransformUtils.instanceOf(context, Activity.class)) {
            Activity activity = (Activity)ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
            if (activity != null && !activity.isFinishing()) {
                // Example: showLoadingDialogWithIndex(ctx, 2) sets index to 2. The first
                // dismissLoadingDialog drops it to 1 and returns with the dialog still up; the
                // second drops it to 0 and dismisses. A later call with 3 resets the count to 3
                // instead of adding to it.
                index = i;
                if (loadingDialog == null) {
                    // Unlike showLoadingDialog, this passes the context rather than the cast
                    // activity. Both refer to the same object at this point.
                    loadingDialog = new LoadingDialog(context);
                }
                if (loadingDialog.isShowing() == false) {
                    loadingDialog.show();
                    loadingDialog.setOwnerActivity(activity);
                }
            }
        }
    }

    public static boolean isLoadingDialogShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * showLoadingDialog leaves index untouched. After it, with index at 0, a single dismiss drops
     * the count to -1 and goes on to close the dialog.
     */
    public static synchronized void dismissLoadingDialog() {
        index = index - 1;
        if (index > 0) {
            return;
        }

        if (loadingDialog != null) {
            Activity ownerActivity = (Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(loadingDialog.getOwnerActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
            // The dismiss is skipped when the owner is gone or finishing. The reference and the
            // counter are still reset below, so the next show creates a fresh dialog.
            if (ownerActivity != null && !ownerActivity.isFinishing())
                loadingDialog.dismiss();
        }

        loadingDialog = null;
        index = 0;
    }
}
