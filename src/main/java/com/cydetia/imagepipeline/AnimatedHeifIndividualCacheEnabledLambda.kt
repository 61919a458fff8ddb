/*
 * Reads the animatedHeifIndividualCacheEnabled flag from IImagePipelineOutService at every invoke;
 * this object stores nothing between calls.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object AnimatedHeifIndividualCacheEnabledLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // A null result can come from an absent service, so it need not mean false.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.animatedHeifIndividualCacheEnabled
    }
}
