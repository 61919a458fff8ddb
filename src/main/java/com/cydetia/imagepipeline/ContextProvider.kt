/*
 * Supplies an Android Context taken from the IImagePipelineOutService in ServiceHub and wrapped
 * through ZeusTransformUtils.wrapperContext with the plugin tag string. resolveContext does the
 * lookup and the first wrap, and invoke passes that result through wrapperContext and preCheckCast
 * once more.
 */
package com.cydetia.imagepipeline

import android.content.Context
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ContextProvider: Function0<Context?> {
    override fun invoke(): Context? {
        return ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(resolveContext(), "com.bytedance.minigame.transfer.plugin"),
            Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
    }

    // The host service's context is wrapped for the plugin before it is handed out.
    fun resolveContext(): Context? {
        // Yields null without any wrapping when ServiceHub has no service. The nullable cast lets
        // null through, while a non-null object of another type would throw ClassCastException.
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.let {
                ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(it.context, "com.bytedance.minigame.transfer.plugin"),
                    Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
            }
    }

}
