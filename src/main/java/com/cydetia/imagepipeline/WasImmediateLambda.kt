/*
 * Returns the wasImmediate value of IImagePipelineOutService, looked up on each call, or null when
 * no service is found.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object WasImmediateLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // Nothing is cached between invocations.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.wasImmediate
    }
}
