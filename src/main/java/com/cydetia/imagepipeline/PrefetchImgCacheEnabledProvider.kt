/*
 * Reads the prefetch image cache flag from IImagePipelineOutService via ServiceHub. invoke
 * forwards to isPrefetchImgCacheEnabled, so the object can be passed as a () -> Boolean?.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object PrefetchImgCacheEnabledProvider: Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return isPrefetchImgCacheEnabled()
    }

    /**
     * The result is null when ServiceHub returns no service.
     */
    fun isPrefetchImgCacheEnabled(): Boolean? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.enablePrefetchImgCache
    }
}
