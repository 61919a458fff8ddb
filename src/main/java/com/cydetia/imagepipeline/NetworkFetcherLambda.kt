/*
 * Supplies the NetworkFetcher held by IImagePipelineOutService, typed with an out projection so a
 * fetcher for any FetchState subtype fits, or null when the service is absent.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.producers.FetchState
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object NetworkFetcherLambda: () -> NetworkFetcher<out FetchState>? {
    override fun invoke(): NetworkFetcher<out FetchState>? {
        // The lookup runs again on every invoke.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.networkFetcher
    }
}
