/*
 * Reads the big-image cache flag from the IImagePipelineOutService registered in ServiceHub.
 * invoke simply delegates, so the object itself can be passed wherever a () -> Boolean? is
 * expected.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object BigImgCacheEnabledProvider: Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return isBigImgCacheEnabled()
    }

    /**
     * The result is null when no service is registered; the lookup is repeated on every call.
     */
    fun isBigImgCacheEnabled(): Boolean? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.enableBigImgCache
    }
}
