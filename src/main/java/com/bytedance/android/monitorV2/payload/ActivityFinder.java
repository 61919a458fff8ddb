/*
 * Finds the Activity behind a View or Context by unwrapping ContextWrapper layers until one of
 * them is an Activity.
 */
package com.bytedance.android.monitorV2.payload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ActivityFinder {
    /**
     * Starts from the view's own context, so a view created with a wrapped context, such as a
     * theme wrapper around the Activity, still resolves to that Activity.
     */
    public static Activity getActivity(View view) {
        return (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(findActivity((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")),
                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Each pass replaces the context with its base context. The walk returns null once the current
     * context is not a ContextWrapper. Any exception during the walk is reported through
     * ErrorReporter and also results in null.
     */
    public static Activity findActivity(Context context1) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(context1, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            while (ZeusTransformUtils.instanceOf(context, ContextWrapper.class)) {
                if (ZeusTransformUtils.instanceOf(context,Activity.class)) {
                    return (Activity) ZeusTransformUtils.preCheckCast(context,Activity.class,"com.bytedance.minigame.transfer.plugin");
                }
                context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((ContextWrapper) ZeusTransformUtils.preCheckCast(context, ContextWrapper.class, "com.bytedance.minigame.transfer.plugin")).getBaseContext(),
                        "com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            ErrorReporter.reportDefaultError(e);
        }
        return null;
    }
}
