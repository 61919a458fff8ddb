/*
 * Builds a Context from ImagePipelineGlobalConfig.getContext() by passing it through
 * ZeusTransformUtils.wrapperContext and preCheckCast twice.
 */
package com.facebook.imagepipeline.executor

import android.content.Context
import com.volcengine.zeus.transform.ZeusTransformUtils
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ContextSupplier : Function0<Context> {
    /**
     * The plugin name given to all four ZeusTransformUtils calls.
     */
    private const val TRANS_PLUGIN_NAME = "com.bytedance.minigame.transfer.plugin"

    override fun invoke(): Context {
        // The non-null cast throws if preCheckCast yields null or a non-Context, so invoke never
        // returns null.
        return ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(wrappedContext(), TRANS_PLUGIN_NAME),
                Context::class.java,
                TRANS_PLUGIN_NAME) as Context
    }

    // The global context wrapped for the plugin; invoke() wraps it once more.
    fun wrappedContext(): Context {
        return ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(ImagePipelineGlobalConfig.getContext(), TRANS_PLUGIN_NAME),
                Context::class.java,
                TRANS_PLUGIN_NAME) as Context
    }
}
