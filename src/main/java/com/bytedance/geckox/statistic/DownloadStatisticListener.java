/*
 * Records download statistics for one package channel as the pipeline reports events on the
 * download step. Each callback first lets the base InterceptorHandler run, then reads the Pair of
 * Uri and UpdatePackage that the chain holds as the DownloadTask output. It then uses the package
 * channel and the interceptor's pipeline id to fetch the shared ChannelStatisticModel from
 * StatisticRegistry. onSucceed fills the url, access type, ids and start time, and onFinish marks
 * success with a finish time. onStartFailed marks failure and appends a failure record whose cost
 * is measured from the start time set earlier.
 */
package com.bytedance.geckox.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.geckox.interceptors.DownloadTask;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.statistic.model.ChannelStatisticModel;
import com.bytedance.geckox.statistic.model.StatisticModel;
import com.bytedance.geckox.utils.ServiceFilter;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.bytedance.dispatch.InterceptorHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

final class DownloadStatisticListener extends InterceptorHandler {
    /**
     * Kept only for reading the network access type in onSucceed; it holds what the two
     * ZeusTransformUtils wrapper calls return for the constructor's argument.
     */
    final Context context;

    DownloadStatisticListener(Context ctx) {
        super();
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(ctx,
                Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public <T> void onSucceed(InterceptorChain<T> context, Interceptor interceptor) {
        context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        super.onSucceed(context, interceptor);
        // The chain must already hold a DownloadTask output; if the cast result is null, reading
        // result.second throws NullPointerException before any field is written.
        Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
        String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        // The registry is per pipeline id and the model per channel, so this is the same object
        // that the patch listener and the other listeners on this pipeline write for this channel.
        ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
        model.downloadUrl = ((Uri) ZeusTransformUtils.preCheckCast(result.first, Uri.class,
                "com.bytedance.minigame.transfer.plugin")).toString();
        model.ac = ServiceFilter.getAccessType(this.context);
        // uptimeMillis counts milliseconds since boot; onStartFailed subtracts this stamp to get
        // the cost of a failure.
        model.downloadStartTime = SystemClock.uptimeMillis();
        model.packageId = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getFullPackage().getId();
        model.channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        // TextUtils.isEmpty is true for null and for an empty string, so a missing access key or
        // group name leaves the value the model already holds instead of clearing it.
        if (!TextUtils.isEmpty(((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getAccessKey())) {
            model.accessKey = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                    "com.bytedance.minigame.transfer.plugin")).getAccessKey();
        }
        if (!TextUtils.isEmpty(((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getGroupName())) {
            model.groupName = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                    "com.bytedance.minigame.transfer.plugin")).getGroupName();
        }
    }

    @Override
    public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
        context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        super.onFinish(context, interceptor);
        final Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
        final String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        final ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
        // If onStartFailed runs later for the same channel, it sets this flag back to false,
        // because the last write wins.
        model.downloadSuccess = true;
        model.downloadFinishTime = SystemClock.uptimeMillis();
    }

    @Override
    public <T> void onStartFailed(InterceptorChain<T> context, Interceptor interceptor, Throwable e) {
        context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        super.onStartFailed(context, interceptor, e);
        Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                context.getOutputOf(DownloadTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
        String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
        String url = ((Uri) ZeusTransformUtils.preCheckCast(result.first, Uri.class,
                "com.bytedance.minigame.transfer.plugin")).toString();
        model.downloadSuccess = false;
        model.downloadFinishTime = SystemClock.uptimeMillis();
        // The cost is the time from the onSucceed stamp to now: a start of 1000 and a finish of
        // 1450 give 450 ms. If onSucceed never ran for this channel, the subtraction uses whatever
        // start time the model already held.
        long costTime = model.downloadFinishTime - model.downloadStartTime;
        // One record is appended per failure, so a channel can build up several; e.getMessage()
        // may be null and is stored as it is.
        model.downloadFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, e.getMessage(), costTime));
    }
}
