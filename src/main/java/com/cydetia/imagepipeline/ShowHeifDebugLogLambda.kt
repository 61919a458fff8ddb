/*
 * Returns the showHeifDebugLog flag of IImagePipelineOutService, resolved on each call, or null
 * when there is no service.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ShowHeifDebugLogLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // Callers receive null, not false, on a failed lookup.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.showHeifDebugLog
    }
}
