package com.bytedance.geckox.statistic;

import android.content.Context;

import com.bytedance.dispatch.InterceptorHandler;
import com.bytedance.geckox.GeckoDebugCallback;
import com.bytedance.geckox.GeckoDebugInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ServiceRegistrar {
    /**
     * Attaches the statistic listeners to the update pipeline's step classes.
     */
    public static void registerServices(GeckoDebugCallback callback, GeckoDebugInfo debugInfo) {
        // The check step and the last step are both handled by the statistic listener, built from
        // the same debug info: a failure after the check, or the end of a package's run, reports.
        InterceptorHandler statistic = StatisticListeners.createStatisticListener(debugInfo);
        callback.addListener(com.bytedance.geckox.update.UpdateChecker.class, statistic);
        callback.addListener(com.bytedance.pipeline.TerminalInterceptor.class, statistic);
        callback.addListener(com.bytedance.geckox.interceptors.UpdateTask.class, StatisticListeners.createCheckListener());
        callback.addListener(com.bytedance.geckox.interceptors.DownloadTask.class, StatisticListeners.createFullDownloadListener());
        // Context listeners get the debug context wrapped with the plugin name and cast-checked as
        // a Context.
        callback.addListener(com.bytedance.geckox.interceptors.DownloadTask.class,
                StatisticListeners.createDownloadListener((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(debugInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
    }
}
