/*
 * Wraps android.util.Log for the bridge's tags.
 */
package com.bytedance.sdk.bridge

import android.util.Log

/** The bridge's log; debug lines only when the bridge config asks for logs. */
object BridgeLogger {
    fun d(tag: String, msg: String) {
        if (BridgeManager.bridgeConfig.logEnabled) Log.d(tag, msg)
    }

    /**
     * A null message is logged as "null".
     */
    fun debug(tag: String, msg: String?) = d(tag, msg.toString())

    /**
     * Logged whatever the config says.
     */
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
