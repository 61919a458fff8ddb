/*
 * Tracks the activities of the face flow in one shared list and exposes it through a static
 * singleton. Activities are added on creation or resume and removed explicitly, and each add or
 * remove updates the delayed-release flag in ThreadManager from whether any activities remain.
 * Callers can read the newest entry as the top activity or finish every tracked activity at once.
 */
package com.veldavan.face.ui;

import android.app.Activity;

import com.veldavan.face.task2.ThreadManager;
import com.veldavan.face.utils.FaceDataCleaner;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack {
    /**
     * A copy-on-write list, so finishAll iterates over a snapshot and later removals during that
     * loop cannot throw ConcurrentModificationException.
     */
    public List<Activity> activities = new CopyOnWriteArrayList<>();
    public static ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }


    /**
     * Appends without a duplicate check, so the same activity can appear twice; the flag is set
     * true because at least one entry now exists.
     */
    public void addActivity(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        activities.add(activity);
        ThreadManager.setDelayedRelease(true);
    }

    public void removeActivity(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // The flag becomes false only when the last entry is gone; removing an activity that is
        // not in the list still refreshes it.
        ThreadManager.setDelayedRelease(activities.size() > 0);
    }

    /**
     * Clears face data but leaves the list unchanged; removal happens only through removeActivity.
     */
    public void onActivityDestroyed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        FaceDataCleaner.clean();
    }

    /**
     * Returns the most recently added entry, or null when the list is empty.
     */
    public Activity getTopActivity() {
        if (activities == null || activities.size() == 0) {
            return null;
        }
        return (Activity) ZeusTransformUtils.preCheckCast(activities.get(activities.size() - 1), Activity.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    public boolean hasActivities() {
        return activities.size() > 0;
    }

    public void finishAll() {
        if (activities.size() > 0) {
            for (Object activity : activities) {
                ((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin")).finish();
            }
        }
    }

    /**
     * Adds only when the activity is absent, unlike addActivity, and does not touch the
     * delayed-release flag.
     */
    public void onActivityResumed(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (!activities.contains(activity)) {
            activities.add(activity);
        }

    }
}
