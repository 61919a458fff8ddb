/*
 * Keeps two static records of tracked activities: a set of their names and a weak set of the
 * activity objects. addActivity puts an activity into both, but removeActivity takes only its name
 * out, so the object stays in the weak set until it is garbage collected. getActiveNames joins the
 * registered names with "|". getFinishingNames reports objects still held whose names were removed
 * and which say they are finishing. buildInstanceTag builds a per-instance name that callers can
 * use as a name.
 */
package com.ss.android.common.activity;

import android.app.Activity;

import com.bytedance.common.utility.collection.WeakSet;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录Activity的名称，用于获取当前活跃的以及正在结束的Activity，
 * Activity需要实现ActivityTracker.TrackedActivity接口。
 */

public class ActivityTracker {

    public interface TrackedActivity {
        boolean isFinishing();
        String getName();
    }

    /**
     * Keyed by getName(), so two activities with equal names share one entry, and removing either
     * one clears it for both.
     */
    private static Set<String> activeNames = new HashSet<>();
    private static WeakSet<TrackedActivity> activities = new WeakSet<>();
    private static volatile int instanceCount = 0;   // 用来区分相同类的不同示例

    public static String buildInstanceTag(Activity activity) {
        Activity localActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Post-increment starts at 0, so the third call for class a.b.MainActivity gives
        // "a.b.MainActivity@2"; the counter is shared by all classes and never reset, and an
        // anonymous class yields "null@n" because getCanonicalName returns null for it.
        String instanceTag = localActivity.getClass().getCanonicalName() + "@" + instanceCount++;
        return instanceTag;
    }

    public static void addActivity(TrackedActivity activity) {
        activity = (TrackedActivity) ZeusTransformUtils.wrapperContextForParams(activity, TrackedActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null) {
            // Any exception is swallowed, so the object may end up in the weak set without its
            // name in activeNames.
            try {
                activities.add(activity);
                activeNames.add(activity.getName());
            } catch (Throwable t) {

            }
        }
    }

    public static void removeActivity(TrackedActivity activity) {
        activity = (TrackedActivity) ZeusTransformUtils.wrapperContextForParams(activity, TrackedActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null) {
            try {
                // Only the name is dropped; the object remains in activities, which is what lets
                // getFinishingNames find it afterwards.
                activeNames.remove(activity.getName());
            } catch (Throwable t) {

            }
        }
    }

    /**
     * 获取当前活跃的Activity
     * 如果有多个就用|分隔
     */
    public static String getActiveNames() {
        if (activeNames == null || activeNames.isEmpty()) {
            return "";
        }
        String rv = "";
        try {
            int index = 0;
            StringBuilder builder = new StringBuilder();
            for (String name : activeNames) {
                name = (String) ZeusTransformUtils.preCheckCast(name, String.class, "com.bytedance.minigame.transfer.plugin");
                // Adds "|" after every name but the last, so names A, B, C give "A|B|C", in
                // HashSet iteration order rather than insertion order.
                if (index < activeNames.size() - 1) {
                    builder.append(name).append("|");
                } else {
                    builder.append(name);
                }
                index++;
            }
            rv = builder.toString();
        } catch (Throwable t) {
            // ignore
        }
        // Returns an empty string if anything in the loop throws.
        return rv;
    }

    public static String getFinishingNames() {
        if (activities == null || activities.isEmpty()) {
            return "";
        }
        String activityName = "";
        try {
            int index = 0;
            StringBuilder builder = new StringBuilder();
            for (Object item : activities) {
                TrackedActivity activity = (TrackedActivity) ZeusTransformUtils.preCheckCast(item, TrackedActivity.class, "com.bytedance.minigame.transfer.plugin");
                // An entry counts as finishing only when its name has already been removed and
                // isFinishing() returns true.
                if (activity != null && !activeNames.contains(activity.getName())) {
                    if (activity.isFinishing()) {
                        if (index < activities.size() - 1) {
                            builder.append(activity.getName()).append("|");
                        } else {
                            builder.append(activity.getName());
                        }
                    }
                }
                index++;
            }
            activityName = builder.toString();
        } catch (Throwable t) {

        }
        return activityName;
    }

}
