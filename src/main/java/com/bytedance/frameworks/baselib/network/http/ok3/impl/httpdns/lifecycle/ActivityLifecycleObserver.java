/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and reports
 * changes to an optional listener. A resume marks the app foreground at once and cancels any
 * pending background switch. A pause while in the foreground posts a delayed runnable on a
 * main-looper handler; when it runs, it clears the flag and reports background. The flag is static
 * and so shared by all instances, while the listener and runnable belong to each instance. The
 * constructor seeds the flag by using reflection to find an unpaused activity.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * The message callback does nothing, because the handler is only used to post and cancel the
     * background runnable on the main thread.
     */
    private static WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {

        }
    });

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Callbacks other than resume and pause only rewrap their argument and change no state.
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Only the first resume after a background switch fires onForeground; resumes while
        // already foreground just cancel the timer.
        if (!isForeground) {
            isForeground = true;
            if (listener != null) {
                listener.onForeground();
            }
        }
        // A pause followed by a resume within the delay, such as moving from one activity to the
        // next, cancels the pending switch so background is never reported.
        handler.removeCallbacks(backgroundRunnable);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Several pauses before the runnable fires can post it more than once; the first run
        // clears the flag and later runs see false and do nothing.
        if (isForeground) {
            handler.postDelayed(backgroundRunnable, BACKGROUND_DELAY_MS);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Written by the constructor, resume and the background runnable, and read across all
     * instances.
     */
    private static boolean isForeground;
    /**
     * 设置在退后台以后多久在切换到后台
     */
    private static final int BACKGROUND_DELAY_MS = 30000;

    private Listener listener;

    public ActivityLifecycleObserver() {
        // If no unpaused activity is found, the flag keeps its current static value, which is
        // false before anything sets it.
        if ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            isForeground = true;
        }
    }

    /**
     * Returns null when the map is missing, holds no unpaused record, or any reflective step
     * throws, since errors are printed and swallowed.
     */
    private static Activity getActivity() {
        Activity activity = null;
        try {
            Class<?> activityThreadClass = ZeusTransformUtils.forName("android.app.ActivityThread", "com.bytedance.minigame.transfer.plugin");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) ZeusTransformUtils.preCheckCast(activitiesField.get(activityThread), Map.class, "com.bytedance.minigame.transfer.plugin");
            if (activities == null)
                return null;
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // If several records are unpaused, the map's iteration order decides which
                // activity is returned.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) ZeusTransformUtils.preCheckCast(activityField.get(activityRecord), Activity.class, "com.bytedance.minigame.transfer.plugin");
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return activity;
    }

    private Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // The recheck keeps onBackground to one call per transition even when the runnable was
            // posted twice.
            if (isForeground) {
                isForeground = false;
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
    };

    public void setListener(Listener listener) {
        // A null listener is allowed, since both callbacks check for null before calling it.
        this.listener = (Listener) ZeusTransformUtils.wrapperContextForParams(listener, Listener.class, "com.bytedance.minigame.transfer.plugin");
    }

    public interface Listener {
        /**
         * 回到前台
         */
        void onForeground();

        /**
         * 退后台 BACKGROUND_DELAY_MS 毫秒才回调
         */
        void onBackground();
    }
}
