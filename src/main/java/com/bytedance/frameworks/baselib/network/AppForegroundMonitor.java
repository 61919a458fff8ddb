/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and tells
 * registered listeners when that state flips. A resume while the shared static flag is false sets
 * the flag, calls every listener's onEnterForeground, and then cancels all pending work on the
 * main-thread handler. A pause while the flag is true schedules each listener's own background
 * task after that listener's delay. That task clears the flag and calls onEnterBackground. The
 * flag starts true only when a reflective scan of the running activities finds one that is not
 * paused when the monitor is constructed.
 */
package com.bytedance.frameworks.baselib.network;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 *
 *
 * @Description 监听应用前后台切换
 *
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    // 记录应用前后台状态
    private static boolean foreground;

    // 通过Handler延时消息，实现后台监听回调。这样没有后台事件，后台状态判断会存在间隔点时间
    private static WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new WeakHandler.IHandler() {
        // The message callback does nothing; the handler is only used to post and cancel the
        // listeners' background Runnables on the main looper.
        @Override
        public void handleMsg(Message msg) {
        }
    });

    // 注册的前后台监听器
    private List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Seeds the static flag: if the reflective lookup, passed through ZeusTransformUtils, gives a
     * non-null Activity, the app counts as already in the foreground, so the first pause can
     * schedule background tasks without waiting for a resume. Otherwise the flag keeps its current
     * value, which is false for the first instance since the field is shared.
     */
    public AppForegroundMonitor() {
        if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(AppForegroundMonitor.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")) != null) {
            foreground = true;
        }
    }

    /*
     * 反射获取当前第一个未暂停的Activity
     */
    private static Activity getActivity() {
        // Reads ActivityThread's private mActivities map by reflection and returns the activity of
        // the first record, in the map's iteration order, whose paused field is false. Any
        // failure, such as a missing hidden field or denied access, lands in the catch, is
        // printed, and yields null just like finding nothing.
        try {
            Class activityThreadClass = ZeusTransformUtils.forName("android.app.ActivityThread", "com.bytedance.minigame.transfer.plugin");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) ZeusTransformUtils.preCheckCast(activitiesField.get(activityThread), Map.class, "com.bytedance.minigame.transfer.plugin");
            if (activities == null) {
                return null;
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) ZeusTransformUtils.preCheckCast(activityField.get(activityRecord), Activity.class, "com.bytedance.minigame.transfer.plugin");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when every record is paused, the map is empty, or the lookup threw.
        return null;
    }

    /**
     * A listener added after a pause gets no background task until the next pause. The
     * copy-on-write list lets callbacks iterate a snapshot even if an add happens at the same
     * time.
     */
    public void addListener(ForegroundListener listener) {
        this.listeners.add(listener);
    }

    /**
     * The created, started, stopped, save-state and destroyed callbacks only wrap their argument
     * and change no state; foreground tracking rests on resume and pause alone.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Moving between two activities pauses one and resumes the next while the flag is still
        // true, so no listener is told and only the cancel below runs.
        if (!foreground) {
            foreground = true;
            // 由后台切换到前台的状态变化时才触发
            for (Object listener : this.listeners) {
                ((ForegroundListener) ZeusTransformUtils.preCheckCast(listener, ForegroundListener.class, "com.bytedance.minigame.transfer.plugin")).onEnterForeground();
            }
        }
        // 移除所有的延时消息，退到非后台又强行中断Post消息
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // The flag is not cleared here; it stays true until a background task runs, so every
        // further pause reschedules all the tasks.
        if (foreground) {
            // 由前台切换到后台的状态变化时才触发
            for (Object listener : this.listeners) {
                // 按各监听器的延迟时间投递后台回调
                ForegroundListener foregroundListener = (ForegroundListener) ZeusTransformUtils.preCheckCast(listener, ForegroundListener.class, "com.bytedance.minigame.transfer.plugin");
                // With the default delay of 30000 ms, the app must stay paused for 30 seconds
                // before onEnterBackground can fire. A second pause before then restarts the delay
                // instead of posting the task twice.
                handler.removeCallbacks(foregroundListener.getBackgroundTask());
                // The delay is read at each pause. Example: with listeners at 5000 and 30000 ms
                // and a pause at 0 s, the first task clears the flag at 5 s. A resume at 10 s then
                // calls onEnterForeground on both listeners and removes the second task, so that
                // listener's onEnterBackground never runs.
                handler.postDelayed(foregroundListener.getBackgroundTask(), foregroundListener.getDelayMillis());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Activity activity2 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static abstract class ForegroundListener {
        /**
         * Created once per listener, so removeCallbacks matches the same Runnable that postDelayed
         * queued.
         */
        private Runnable backgroundTask;
        /**
         * Milliseconds to wait after a pause before the background callback; 30000 unless changed.
         */
        private int delayMillis;

        public abstract void onEnterBackground();

        public abstract void onEnterForeground();

        public ForegroundListener() {
            this.delayMillis = 30000;
            this.backgroundTask = new Runnable() {
                @Override
                public void run() {
                    // A task runs only when no resume came after the pause (a resume removes them
                    // all), so each listener's task clears the shared flag and calls back.
                    AppForegroundMonitor.foreground = false;
                    ForegroundListener.this.onEnterBackground();
                }
            };
        }

        public Runnable getBackgroundTask() {
            return this.backgroundTask;
        }

        public int getDelayMillis() {
            return this.delayMillis;
        }

        public void setDelayMillis(int delayMillis) {
            // Takes effect at the next pause; a task already posted keeps the delay it was posted
            // with.
            this.delayMillis = delayMillis;
        }

        /**
         * Builds the same Runnable as the no-argument constructor; the 30000 default is then
         * overwritten by the argument.
         */
        public ForegroundListener(int delayMillis) {
            this.delayMillis = 30000;
            this.backgroundTask = new Runnable() {
                @Override
                public void run() {
                    AppForegroundMonitor.foreground = false;
                    ForegroundListener.this.onEnterBackground();
                }
            };
            this.delayMillis = delayMillis;
        }
    }
}
