/*
 * Looks up IImagePipelineOutService on each call and returns its
 * animatedHeifIndividualCacheForImageRequestEnabled value, or null when the lookup finds no
 * service.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object AnimatedHeifIndividualCacheForImageRequestLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // Each invoke repeats the ServiceHub lookup rather than keeping a reference.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.animatedHeifIndividualCacheForImageRequestEnabled
    }
}
