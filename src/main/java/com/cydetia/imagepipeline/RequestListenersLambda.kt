/*
 * Fetches the set of RequestListener objects from the requestListeners of IImagePipelineOutService
 * on every call, returning null rather than an empty set when the service is missing.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.listener.RequestListener
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object RequestListenersLambda: () -> Set<RequestListener>? {
    override fun invoke(): Set<RequestListener>? {
        // The service is resolved again here on each invoke.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.requestListeners
    }
}
