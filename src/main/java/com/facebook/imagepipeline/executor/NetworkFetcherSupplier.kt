/*
 * Forwards ImagePipelineGlobalConfig.getNetworkFetcher() through a Function0 and re-reads it on
 * each invoke. The fetcher can be typed by any FetchState subtype and may be null.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.producers.FetchState
import com.facebook.imagepipeline.producers.NetworkFetcher
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object NetworkFetcherSupplier : Function0<NetworkFetcher<out FetchState?>?> {
    override fun invoke(): NetworkFetcher<out FetchState?>? {
        return ImagePipelineGlobalConfig.getNetworkFetcher()
    }
}
