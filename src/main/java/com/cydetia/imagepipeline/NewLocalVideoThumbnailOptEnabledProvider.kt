/*
 * Reads the flag for the new local video thumbnail optimization from IImagePipelineOutService in
 * ServiceHub. invoke forwards to isNewLocalVideoThumbnailOptEnabled.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object NewLocalVideoThumbnailOptEnabledProvider: Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return isNewLocalVideoThumbnailOptEnabled()
    }

    /**
     * The result is null, not false, when no service is registered, so callers choose the default.
     */
    fun isNewLocalVideoThumbnailOptEnabled(): Boolean? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.enableNewLocalVideoThumbnailOpt
    }
}
