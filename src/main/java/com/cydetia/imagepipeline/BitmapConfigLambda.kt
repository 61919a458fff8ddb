/*
 * Fetches the Bitmap.Config that IImagePipelineOutService exposes as bitmapConfig, resolving the
 * service again each time it is invoked.
 */
package com.cydetia.imagepipeline

import android.graphics.Bitmap
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object BitmapConfigLambda: () -> Bitmap.Config? {
    override fun invoke(): Bitmap.Config? {
        // With no service, the result is null rather than a default config.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.bitmapConfig
    }
}
