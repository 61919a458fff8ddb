/*
 * Derives app foreground state from activity lifecycle callbacks by counting resumes minus pauses.
 * The count going from zero to one marks the app foreground, and dropping to zero or below marks
 * it background. Each resume also sets a sticky resumed flag and notifies an optional listener.
 * The other lifecycle callbacks only pass their activity through the wrapper helper and change no
 * state. The counting is correct only if every resume is matched by a later pause, in lifecycle
 * order.
 */
package com.bytedance.bdinstall.b;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ForegroundStatus {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }
    @Override
    public void onActivityStarted(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Set on the first resume and never cleared here, so isActive reports whether any activity has
     * resumed since this tracker was created.
     */
    private boolean mResumed;

    private boolean foreground = false;
    /**
     * Resumes minus pauses. If A resumes the count goes 0 to 1 and the app is foreground. B then
     * resumes and the count is 2. After A pauses it is 1, still foreground, and after B pauses it
     * is 0, background.
     */
    private int activityCount = 0;

    private ResumeCallback resumeListener;

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(
     * android.app.Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Guards so that a negative count cannot delay the switch to foreground.
        if (activityCount < 0) {
            activityCount = 0;
        }
        if (activityCount == 0) {
            setForeground();
        }
        activityCount++;
        mResumed = true;
        // Reads the listener once into a local so it cannot become null between the check and the
        // call.
        ResumeCallback listener = resumeListener;
        if (listener != null) {
            listener.onResume();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(
     * android.app.Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        activityCount--;
        // The background switch runs before the clamp, so an unmatched extra pause that drives the
        // count to -1 still marks the app background and then resets the count to 0.
        if (activityCount <= 0) {
            setBackground();
        }
        if (activityCount < 0) {
            activityCount = 0;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(
     * android.app.Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(
     * android.app.Activity, android.os.Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    /* (non-Javadoc)
     * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(
     * android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    private void setBackground() {
        foreground = false;
    }

    private void setForeground() {
        foreground = true;
    }

    @Override
    public void setResumeListener(ResumeCallback listener) {
        this.resumeListener = (ResumeCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResumeCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public boolean isActive() {
        return mResumed;
    }
}
