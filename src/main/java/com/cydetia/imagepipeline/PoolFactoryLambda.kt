/*
 * Looks up IImagePipelineOutService on each invoke and returns its poolFactory, or null if no
 * service comes back.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.memory.PoolFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object PoolFactoryLambda: () -> PoolFactory? {
    override fun invoke(): PoolFactory? {
        // Nothing here caches the service or the factory.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.poolFactory
    }
}
