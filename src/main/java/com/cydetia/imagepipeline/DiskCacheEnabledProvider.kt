/*
 * Reports whether the service found in ServiceHub enables the disk cache, as a nullable flag
 * reachable through invoke or isDiskCacheEnabled.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object DiskCacheEnabledProvider: Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return isDiskCacheEnabled()
    }

    /**
     * A null result means either no service was found or the flag itself is null.
     */
    fun isDiskCacheEnabled(): Boolean? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.diskCacheEnabled
    }
}
