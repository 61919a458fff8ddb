/*
 * Caches the current process name in static fields, both as returned and in a sanitized form, so
 * each lookup runs once per process.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ProcessUtils {

    private static String cachedSafeProcessName;
    private static String cachedProcessName;

    public static String getSafeProcessName(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin");
        // Computed once from the first context passed: the package name becomes p, then colons and
        // dots become underscores, so com.example.app:push gives p:push and then p_push.
        if (cachedSafeProcessName == null) {
            cachedSafeProcessName = com.bytedance.framwork.core.sdklib.util.ProcessUtils.getProcessName(context);
            cachedSafeProcessName = cachedSafeProcessName.replace(context.getPackageName(), "p").replace(":", "_");
            cachedSafeProcessName = cachedSafeProcessName.replace(".", "_");
        }
        return cachedSafeProcessName;
    }

    public static String getProcessName(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,
                Context.class, "com.bytedance.minigame.transfer.plugin");
        // Later calls return the cached value whatever context they pass.
        if (cachedProcessName == null) {
            cachedProcessName = com.bytedance.framwork.core.sdklib.util.ProcessUtils.getProcessName(context);
        }
        return cachedProcessName;
    }
}
