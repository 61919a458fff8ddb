/*
 * Reads the downsampling flag from IImagePipelineOutService via ServiceHub. invoke forwards to
 * isDownsampleEnabled, so the object can stand in for a () -> Boolean?.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object DownsampleEnabledProvider: Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return isDownsampleEnabled();
    }

    /**
     * The result is null when the service lookup yields nothing.
     */
    fun isDownsampleEnabled(): Boolean? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.downsampleEnabled
    }
}
