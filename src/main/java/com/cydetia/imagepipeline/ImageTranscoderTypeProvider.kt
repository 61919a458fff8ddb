/*
 * Reads the image transcoder type as a nullable Int from IImagePipelineOutService, doing the
 * ServiceHub lookup directly inside invoke.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImageTranscoderTypeProvider: Function0<Int?> {
    override fun invoke(): Int? {
        // The result is null when no service is found.
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imageTranscoderType
    }
}
