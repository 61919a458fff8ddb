package com.bytedance.sdk.xbridge.core

import android.util.Log

/**
 * The XBridge runtime's log, and the settings its calls run with (executor, call listener,
 * interceptor), which the app may replace.
 */
object DebugLogger {
    private const val TAG = "XBridge"

    @JvmStatic
    var apiCallConfig = BridgeSettings()

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
