package com.bytedance.geckox.statistic;

import android.content.Context;

import com.bytedance.geckox.GeckoDebugCallback;
import com.bytedance.geckox.GeckoDebugInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ServiceRegistrar {
    /**
     * Attaches a statistic listener to every step class of both step variants.
     */
    public static void registerServices(GeckoDebugCallback callback, GeckoDebugInfo debugInfo) {
        // Config and settings steps are both handled by the config listener, built from the same
        // debug info.
        callback.addListener(com.bytedance.geckox.steps.ConfigStep.class, StatisticListeners.forConfig(debugInfo));
        callback.addListener(com.bytedance.geckox.steps.SettingsStep.class, StatisticListeners.forConfig(debugInfo));
        // Context listeners get the debug context wrapped with the plugin name and cast-checked as
        // a Context. The same wrapping is repeated for each of the four context steps.
        callback.addListener(com.bytedance.geckox.steps.primary.core.ContextStep.class,
                StatisticListeners.forContextStep((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(debugInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        callback.addListener(com.bytedance.geckox.steps.primary.core.PrepareStep.class, StatisticListeners.forPrepareStep());
        callback.addListener(com.bytedance.geckox.steps.primary.core.ProcessStep.class, StatisticListeners.forProcessStep());
        callback.addListener(com.bytedance.geckox.steps.primary.core.FinishStep.class, StatisticListeners.forFinishStep());
        // Only the top-level step listeners differ between variants. The prepare, process, finish
        // and support step listeners come from the same factories in both variants.
        callback.addListener(com.bytedance.geckox.steps.primary.core.PrimaryStep.class, StatisticListeners.forPrimaryStep());
        callback.addListener(com.bytedance.geckox.steps.primary.support.ContextSupportStep.class,
                StatisticListeners.forContextSupportStep((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(debugInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        callback.addListener(com.bytedance.geckox.steps.primary.support.SupportStep.class, StatisticListeners.forSupportStep());
        callback.addListener(com.bytedance.geckox.steps.primary.support.PrimarySupportStep.class, StatisticListeners.forPrimarySupportStep());
        // The secondary block mirrors the primary one class for class, so a new step type must be
        // registered in both blocks.
        callback.addListener(com.bytedance.geckox.steps.secondary.core.ContextStep.class,
                StatisticListeners.forContextStep((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(debugInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        callback.addListener(com.bytedance.geckox.steps.secondary.core.PrepareStep.class, StatisticListeners.forPrepareStep());
        callback.addListener(com.bytedance.geckox.steps.secondary.core.ProcessStep.class, StatisticListeners.forProcessStep());
        callback.addListener(com.bytedance.geckox.steps.secondary.core.FinishStep.class, StatisticListeners.forFinishStep());
        callback.addListener(com.bytedance.geckox.steps.secondary.core.SecondaryStep.class, StatisticListeners.forSecondaryStep());
        callback.addListener(com.bytedance.geckox.steps.secondary.support.ContextSupportStep.class,
                StatisticListeners.forContextSupportStep((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(debugInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")));
        callback.addListener(com.bytedance.geckox.steps.secondary.support.SupportStep.class, StatisticListeners.forSupportStep());
        callback.addListener(com.bytedance.geckox.steps.secondary.support.SecondarySupportStep.class, StatisticListeners.forSecondarySupportStep());
    }
}
