package com.cydetia.imagepipeline

import com.facebook.imagepipeline.config.i
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Passes the service's cacheTrimStrategy through unchanged; null when the lookup gives no service
 * instance.
 */
object CacheTrimStrategyLambda: () -> i.a_2? {
    override fun invoke(): i.a_2? {
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.cacheTrimStrategy
    }
}
