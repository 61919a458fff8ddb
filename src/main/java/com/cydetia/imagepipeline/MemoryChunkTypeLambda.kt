/*
 * Passes through the memoryChunkType of IImagePipelineOutService as a nullable Int, looking the
 * service up on each call.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object MemoryChunkTypeLambda: () -> Int? {
    override fun invoke(): Int? {
        // Null stands for an absent service, not a chunk type.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.memoryChunkType
    }
}
