/*
 * Records patch statistics for one package channel from pipeline events on the update step. It
 * reads the chain's UpdateTask output in the same way the download listener reads DownloadTask.
 * Each callback runs the base handler first, then uses the UpdatePackage channel and the
 * interceptor's pipeline id to fetch the shared ChannelStatisticModel from StatisticRegistry.
 * onSucceed fills the patch url, access type, patch and package ids and the patch start time.
 * onFinish marks success, and onStartFailed marks failure and appends a record whose cost runs
 * from that start time.
 */
package com.bytedance.geckox.statistic;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.geckox.interceptors.UpdateTask;
import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.statistic.model.ChannelStatisticModel;
import com.bytedance.geckox.statistic.model.StatisticModel;
import com.bytedance.geckox.utils.ServiceFilter;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.bytedance.dispatch.InterceptorHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

final class PatchStatisticListener extends InterceptorHandler {
    /**
     * Used only to read the network access type in onSucceed, after passing through the same two
     * wrapper calls as in the download listener.
     */
    final Context context;

    PatchStatisticListener(Context ctx) {
        super();
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(ctx,
                Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public <T> void onSucceed(InterceptorChain<T> context, Interceptor interceptor) {
        context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        super.onSucceed(context, interceptor);
        // The chain must hold an UpdateTask output whose first element is a Uri and whose second
        // is an UpdatePackage; each element is cast again where it is read.
        final Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
        final String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
        model.patchUrl = ((Uri) ZeusTransformUtils.preCheckCast(result.first, Uri.class,
                "com.bytedance.minigame.transfer.plugin")).toString();
        model.ac = ServiceFilter.getAccessType(this.context);
        model.patchStartTime = SystemClock.uptimeMillis();
        // getPatch() and getFullPackage() must both return non-null here; otherwise a
        // NullPointerException stops the method and leaves the fields below it unset.
        model.patchId = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getPatch().getId();
        // packageId, ac and channel are the same fields the download listener writes, so whichever
        // of the two callbacks runs later decides their values.
        model.packageId = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getFullPackage().getId();
        model.channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
    }

    @Override
    public <T> void onFinish(InterceptorChain<T> context, Interceptor interceptor) {
        context = (InterceptorChain<T>) ZeusTransformUtils.wrapperContextForParams(context, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        super.onFinish(context, interceptor);
        final Pair<Uri, UpdatePackage> result = (Pair<Uri, UpdatePackage>) ZeusTransformUtils.preCheckCast(
                context.getOutputOf(UpdateTask.class), Pair.class, "com.bytedance.minigame.transfer.plugin");
        final String channel = ((UpdatePackage) ZeusTransformUtils.preCheckCast(result.second, UpdatePackage.class,
                "com.bytedance.minigame.transfer.plugin")).getChannel();
        ChannelStatisticModel model = StatisticRegistry.getInstance(interceptor.getPipelineId()).getModel(channel);
        // A later onStartFailed for the same channel turns this flag back to false.
        model.patchSuccess = true;
        model.patchFinishTime = SystemClock.uptimeMillis();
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
        String url = ((Uri) ZeusTransformUtils.preCheckCast(result.first, Uri.class,
                "com.bytedance.minigame.transfer.plugin")).toString();
        model.patchSuccess = false;
        model.patchFinishTime = SystemClock.uptimeMillis();
        // For example, a patch stamped at 2000 that fails at 2300 gives a cost of 300 ms. If no
        // onSucceed stamp was written for this channel, the model's earlier patchStartTime is used
        // as it stands.
        long costTime = model.patchFinishTime - model.patchStartTime;
        // Patch failures go into patchFailRecords, kept apart from downloadFailRecords even though
        // both use the DownloadFailRecords type; the message may be null.
        model.patchFailRecords.add(new StatisticModel.PackageStatisticModel.DownloadFailRecords(url, e.getMessage(), costTime));
    }
}
