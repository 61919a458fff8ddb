/*
 * Gives callers the MemoryTrimmableRegistry kept by IImagePipelineOutService, fetching the service
 * anew each time and yielding null if the lookup returns none.
 */
package com.cydetia.imagepipeline

import com.facebook.common.memory.MemoryTrimmableRegistry
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object MemoryTrimmableRegistryLambda: () -> MemoryTrimmableRegistry? {
    override fun invoke(): MemoryTrimmableRegistry? {
        // The nullable cast lets a null lookup through unchanged.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.memoryTrimmableRegistry
    }
}
