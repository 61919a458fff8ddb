/*
 * Chooses pairs of animation resource ids, an enter id at index 0 and an exit id at index 1, and
 * applies them to Activity transitions or to fragment transactions. Each getter starts from
 * bundled default resources and swaps in both ids from PayHostInfo.errorCodeMap when the host has
 * supplied both of its keys. The apply methods do nothing on a null argument. The fragment helpers
 * each open one transaction on the activity's support FragmentManager and may add an animation
 * pair. They then perform one operation and commit, allowing state loss.
 */
package com.android.ttcjpaysdk.base.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CJPayAnimationUtils {

    /**
     * Uses the add-in/remove-out pair for an Activity switch; overridePendingTransition only
     * affects the transition just started or finished, so callers invoke it right after
     * startActivity or finish.
     */
    public static void applyActivityAddRemoveAnimation(Activity v) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(v, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }
        int[] animIds = getActivityAddRemoveAnimations();
        // Index 0 is the entering animation and index 1 the exiting one, the order
        // overridePendingTransition takes.
        activity.overridePendingTransition(animIds[0], animIds[1]);
    }

    /**
     * Same as applyActivityAddRemoveAnimation but with the fade pair.
     */
    public static void applyActivityFadeAnimation(Activity v) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(v, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }
        int[] animIds = getActivityFadeAnimations();
        activity.overridePendingTransition(animIds[0], animIds[1]);
    }

    /**
     * Applies the Activity fade pair to a fragment transaction; this must happen before the
     * operation it should animate is added to the transaction.
     */
    public static void applyFadeAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        int[] animIds = getActivityFadeAnimations();
        // The two-argument setCustomAnimations sets only enter and exit, so popping the back stack
        // gets no animation from this call.
        transaction.setCustomAnimations(animIds[0], animIds[1]);
    }

    /**
     * Gives a fragment transaction the same add/remove pair used for Activities.
     */
    public static void applyAddRemoveAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        int[] animIds = getActivityAddRemoveAnimations();
        transaction.setCustomAnimations(animIds[0], animIds[1]);
    }

    /**
     * Uses the fragment pair, which slides in upward and out downward by resource name.
     */
    public static void applyFragmentAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        int[] animIds = getFragmentAnimations();
        transaction.setCustomAnimations(animIds[0], animIds[1]);
    }

    /**
     * Uses the dialog fade pair unless host values replace both ids.
     */
    public static void applyDialogAnimation(FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        int[] animIds = getDialogAnimations();
        transaction.setCustomAnimations(animIds[0], animIds[1]);
    }

    public static int[] getActivityAddRemoveAnimations() {
        // Defaults come from bundled resources and are returned unchanged when no host override
        // applies.
        int[] ret = new int[]{R.anim.cj_pay_activity_add_in_animation, R.anim.cj_pay_activity_remove_out_animation};
        // Both keys must be present to replace anything; if only the add-in key is set, ret keeps
        // both defaults rather than mixing a host id with a bundled one.
        if (PayHostInfo.errorCodeMap != null && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityAddInAnimationResource")
                && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityRemoveOutAnimationResource")) {
            // Map values are treated as Integer resource ids and unboxed into the array.
            ret[0] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityAddInAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
            ret[1] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityRemoveOutAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
        }
        return ret;
    }

    public static int[] getActivityFadeAnimations() {
        // Fade defaults; the same two host keys also feed applyFadeAnimation for fragment
        // transactions.
        int[] ret = new int[]{R.anim.cj_pay_activity_fade_in_animation, R.anim.cj_pay_activity_fade_out_animation};
        if (PayHostInfo.errorCodeMap != null && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityFadeInAnimationResource")
                && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
            ret[0] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityFadeInAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
            ret[1] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityFadeOutAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
        }
        return ret;
    }

    /**
     * The fragment pair has its own host keys, separate from the Activity ones.
     */
    public static int[] getFragmentAnimations() {
        int[] ret = new int[]{R.anim.cj_pay_fragment_up_in_animation, R.anim.cj_pay_fragment_down_out_animation};
        if (PayHostInfo.errorCodeMap != null && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyFragmentUpInAnimationResource")
                && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyFragmentDownOutAnimationResource")) {
            ret[0] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyFragmentUpInAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
            ret[1] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyFragmentDownOutAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
        }
        return ret;
    }

    public static int[] getDialogAnimations() {
        int[] ret = new int[]{R.anim.cj_pay_dialog_fade_in_animation, R.anim.cj_pay_dialog_fade_out_animation};
        if (PayHostInfo.errorCodeMap != null && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityFadeInAnimationResource")
                && PayHostInfo.errorCodeMap.containsKey("TTCJPayKeyActivityFadeOutAnimationResource")) {
            ret[0] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityFadeInAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
            ret[1] = (Integer) ZeusTransformUtils.preCheckCast(PayHostInfo.errorCodeMap.get("TTCJPayKeyActivityFadeOutAnimationResource"), Integer.class, "com.bytedance.minigame.transfer.plugin");
        }
        return ret;
    }

    /**
     * Nothing happens when activity or fragment is null; otherwise one transaction replaces
     * whatever sits in container viewId.
     */
    public static void replaceFragment(FragmentActivity activity1, Fragment fragment1, int viewId, boolean bAnimation) {
        FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.wrapperContextForParams(activity1, FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null && fragment1 != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (bAnimation) {
                // The animation is set before replace so it applies to that operation.
                CJPayAnimationUtils.applyAddRemoveAnimation(transaction);
            }
            transaction.replace(viewId, fragment1);
            // commitAllowingStateLoss also commits after the activity has saved its state, where
            // commit would throw, but then the change can be lost if the activity is later
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Removal uses the fade pair, while replaceFragment and showFragment use the add/remove pair.
     */
    public static void removeFragment(FragmentActivity activity1, Fragment fragment1, boolean bAnimation) {
        FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.wrapperContextForParams(activity1, FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null && fragment1 != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (bAnimation) {
                CJPayAnimationUtils.applyFadeAnimation(transaction);
            }
            transaction.remove(fragment1);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Hiding keeps the fragment attached and only hides its view, so showFragment can bring it
     * back without recreating it.
     */
    public static void hideFragment(FragmentActivity activity1, Fragment fragment1, boolean bAnimation) {
        FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.wrapperContextForParams(activity1, FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null && fragment1 != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (bAnimation) {
                CJPayAnimationUtils.applyFadeAnimation(transaction);
            }
            transaction.hide(fragment1);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Counterpart of hideFragment, animated with the add/remove pair rather than the fade used for
     * hiding.
     */
    public static void showFragment(FragmentActivity activity1, Fragment fragment1, boolean bAnimation) {
        FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.wrapperContextForParams(activity1, FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null && fragment1 != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (bAnimation) {
                CJPayAnimationUtils.applyAddRemoveAnimation(transaction);
            }
            transaction.show(fragment1);
            transaction.commitAllowingStateLoss();
        }
    }
}
