/*
 * Provides info, debug and error logging under one shared tag, with the logger service looked up
 * again on every call instead of being cached.
 */
package com.bytedance.ies.xbridge.logging

import android.util.Log
import com.volcengine.zeus.transform.ZeusTransformUtils

// Sends messages to the registered logger service, or to the Android log if none is registered.
object BridgeLogger {
    /**
     * Every call passes this tag, both to the service logger and to the Log fallback.
     */
    private const val TAG = "BDXBridgeKit"

    fun logInfo(msg: String) {
        // Because the lookup is not cached, a service that becomes available later is used from
        // then on. When logger is null, the ?: branch writes to Log.i instead.
        val logger = ZeusTransformUtils.preCheckCast(
            ServiceRegistry.getService<ILogger>(ILogger::class.java), ILogger::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as ILogger?
        logger?.info(TAG, msg) ?: Log.i(TAG, msg)
    }

    /**
     * Same lookup and fallback as logInfo, but at debug level through Log.d.
     */
    fun logDebug(msg: String) {
        val logger = ZeusTransformUtils.preCheckCast(
            ServiceRegistry.getService<ILogger>(ILogger::class.java), ILogger::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as ILogger?
        logger?.debug(TAG, msg) ?: Log.d(TAG, msg)
    }

    /**
     * Same lookup and fallback as logInfo, but at error level through Log.e.
     */
    fun logError(msg: String) {
        val logger = ZeusTransformUtils.preCheckCast(
            ServiceRegistry.getService<ILogger>(ILogger::class.java), ILogger::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as ILogger?
        logger?.error(TAG, msg) ?: Log.e(TAG, msg)
    }
}
