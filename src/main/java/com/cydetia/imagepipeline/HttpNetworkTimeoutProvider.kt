/*
 * Reads the HTTP network timeout from IImagePipelineOutService. The ServiceHub lookup sits
 * directly in invoke and runs on every call.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object HttpNetworkTimeoutProvider : Function0<Int?> {
    override fun invoke(): Int? {
        // Returns null when ServiceHub has no service, so callers must handle null themselves.
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.httpNetworkTimeout
    }
}
