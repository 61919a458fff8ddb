/*
 * Builds the pipeline listeners that fill and report per-channel statistics for the check, full,
 * preload, fallback and patch stages. Most callbacks wrap the chain, call the base handler, and
 * read the Pair of Uri and UpdatePackage held as the UpdateTask or DownloadTask output. They then
 * write success flags, uptime stamps and error messages into the channel's model. Several
 * factories share fields: full download and full unzip share fullSuccess and fullError, preload
 * unzip and download retry share the preloadUnzip fields, and fallback and patch statistic share
 * the fallback fields. The last callback to run on a channel therefore decides those values.
 */
package com.bytedance.geckox.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.geckox.GeckoDebugInfo;
import com.bytedance.geckox.interceptors.DownloadTask;
import com.bytedance.geckox.interceptors.UpdateTask;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.statistic.model.ChannelStatisticModel;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.bytedance.dispatch.InterceptorHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Factory for the InterceptorHandler listeners that fill per-channel statistics. Each one finds its
 * ChannelStatisticModel through StatisticRegistry by the interceptor's pipeline id and the package
 * channel. Listeners on one pipeline that see the same channel therefore write into the same
 * model, and the last write to a field wins.
 */
class StatisticListeners {
    // Hands the statistics collected for the pipeline to the reporter on start and on failure.
    static InterceptorHandler createStatisticListener(final GeckoDebugInfo debugInfo) {
        // The registry is looked up on each call, so every report sends the statistics as they
        // stand at that moment. onSucceed and onFinish keep the base behavior and send no report.
        return new InterceptorHandler() {
            @Override
            public <T> void onStart(InterceptorChain<T> context, Interceptor interceptor) {
                // The wrapped chain goes straight to the base handler through a raw-typed cast;
                // nothing here reads the chain's outputs.
                super.onStart((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin"), interceptor);
                ConfigDownloader.report(debugInfo, StatisticRegistry.getInstance(interceptor.getPipelineId()));
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable e) {
                super.onStartFailed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin"), interceptor, e);
                ConfigDownloader.report(debugInfo, StatisticRegistry.getInstance(interceptor.getPipelineId()));
            }

            @Override
            public <T> void onFinishFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable e) {
                super.onFinishFailed((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin"), interceptor, e);
                ConfigDownloader.report(debugInfo, StatisticRegistry.getInstance(interceptor.getPipelineId()));
            }
        };
    }

    static InterceptorHandler createDownloadListener(final Context ctx) {
        // The context is wrapped here and wrapped again inside the DownloadStatisticListener
        // constructor before it is stored.
        return new DownloadStatisticListener((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    static InterceptorHandler createPatchListener(final Context context) {
        // The context takes the same double wrapping path, this time into PatchStatisticListener.
        return new PatchStatisticListener((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    static InterceptorHandler createCheckListener() {
        // onFinish sets only checkSuccess and leaves checkFinishTime and checkError untouched,
        // while onStartFailed writes all three.
        return new InterceptorHandler() {

            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                // The check result is keyed by the channel from the UpdateTask output; a missing
                // output makes result.second throw NullPointerException.
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel).checkSuccess = true;
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.checkSuccess = false;
                model.checkFinishTime = SystemClock.uptimeMillis();
                // The message may be null; it replaces any earlier checkError for this channel.
                model.checkError = throwable.getMessage();
            }
        };
    }

    static InterceptorHandler createFullDownloadListener() {
        // Shares fullSuccess and fullError with the full unzip listener; only the time field
        // differs, fullDownloadTime here and fullUnzipTime there.
        return new InterceptorHandler() {
            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                // If the download finishes, setting this to true, and the unzip then fails,
                // fullSuccess ends false with the unzip's message. A success on either step never
                // clears an earlier fullError.
                model.fullSuccess = true;
                model.fullDownloadTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fullSuccess = false;
                model.fullDownloadTime = SystemClock.uptimeMillis();
                model.fullError = throwable.getMessage();
            }
        };
    }

    static InterceptorHandler createFullUnzipListener() {
        // Marks the unzip step of the full package, keyed by the UpdateTask output's channel like
        // the full download listener.
        return new InterceptorHandler() {
            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                // This overwrites the flag that the full download listener set, so after both
                // steps it reflects the unzip result.
                model.fullSuccess = true;
                model.fullUnzipTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fullSuccess = false;
                model.fullUnzipTime = SystemClock.uptimeMillis();
                model.fullError = throwable.getMessage();
            }
        };
    }

    static InterceptorHandler createPreloadListener() {
        // Reads the DownloadTask output, unlike the check, full and fallback listeners, which read
        // UpdateTask.
        return new InterceptorHandler() {
            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.preloadSuccess = true;
                // The preload time is written on both finish and failure, so it marks when the
                // step ended, not when it began.
                model.preloadTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.preloadSuccess = false;
                model.preloadTime = SystemClock.uptimeMillis();
                model.preloadError = throwable.getMessage();
            }
        };
    }

    static InterceptorHandler createPreloadUnzipListener() {
        // Its fields are also written by the download retry listener, so the values seen at report
        // time come from whichever of the two ran last.
        return new InterceptorHandler() {
            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.preloadUnzipSuccess = true;
                model.preloadUnzipTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.preloadUnzipSuccess = false;
                model.preloadUnzipTime = SystemClock.uptimeMillis();
                // A null message is stored as is and replaces any earlier preloadUnzipError.
                model.preloadUnzipError = throwable.getMessage();
            }
        };
    }

    static InterceptorHandler createFallbackListener() {
        // Shares fallbackSuccess, fallbackTime and fallbackError with the patch statistic
        // listener; both read the UpdateTask output.
        return new InterceptorHandler() {
            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinish(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fallbackSuccess = true;
                model.fallbackTime = SystemClock.uptimeMillis();
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fallbackSuccess = false;
                // Here the error is set before the time, the reverse of the other failure hooks;
                // the two writes are independent, so the order changes nothing.
                model.fallbackError = throwable.getMessage();
                model.fallbackTime = SystemClock.uptimeMillis();
            }
        };
    }

    static InterceptorHandler createDownloadRetryListener() {
        // Writes only the preloadUnzip fields: onStart sets preloadUnzipSuccess to true, and each
        // start or finish failure sets it to false with a time and the error message.
        return new InterceptorHandler() {
            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.preloadUnzipSuccess = false;
                model.preloadUnzipTime = SystemClock.uptimeMillis();
                model.preloadUnzipError = throwable.getMessage();
            }

            @Override
            public <T> void onFinishFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinishFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                // onFinishFailed writes exactly what onStartFailed writes, so the model cannot
                // tell which phase failed.
                model.preloadUnzipSuccess = false;
                model.preloadUnzipTime = SystemClock.uptimeMillis();
                model.preloadUnzipError = throwable.getMessage();
            }

            @Override
            public <T> void onStart(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStart(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                // A restart after a failure sets the flag back to true and refreshes the time, but
                // keeps the earlier preloadUnzipError. For example, a failure at 500 ms stores its
                // message; an onStart at 800 ms then sets true and 800 while the message stays.
                model.preloadUnzipSuccess = true;
                model.preloadUnzipTime = SystemClock.uptimeMillis();
            }
        };
    }

    static InterceptorHandler createPatchStatisticListener() {
        // Writes the fallback fields, not patch fields. onStart sets fallbackSuccess to true, each
        // failure hook sets false with a time and message, and onFinish changes nothing.
        return new InterceptorHandler() {

            @Override
            public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
                // Only the base handler runs, so after a normal finish the model keeps the true
                // flag and the time set in onStart.
                super.onFinish((InterceptorChain) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin"), interceptor);
            }

            @Override
            public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable e) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStartFailed(context, interceptor, e);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fallbackSuccess = false;
                model.fallbackTime = SystemClock.uptimeMillis();
                // The message may be null; it replaces any fallbackError left by the fallback
                // listener for this channel.
                model.fallbackError = e.getMessage();
            }

            @Override
            public <T> void onFinishFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable throwable) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onFinishFailed(context, interceptor, throwable);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                model.fallbackSuccess = false;
                model.fallbackTime = SystemClock.uptimeMillis();
                // Same writes as onStartFailed; whichever failure hook runs last sets the time and
                // message.
                model.fallbackError = throwable.getMessage();
            }

            @Override
            public <T> void onStart(InterceptorChain<T> context, Interceptor interceptor) {
                context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin");
                super.onStart(context, interceptor);
                Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                        context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
                String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                        "com.bytedance.minigame.transfer.plugin")).getChannel();
                ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
                // This overwrites any earlier fallbackSuccess of false but keeps fallbackError, so
                // a restarted step can show success next to an old error message.
                model.fallbackSuccess = true;
                model.fallbackTime = SystemClock.uptimeMillis();
            }
        };
    }
}
