/*
 * Implements ILogWriter by passing each level straight to the matching android.util.Log method
 * with the same tag, message and throwable, so filtering is left entirely to the platform log.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.log.writer

import android.util.Log
import com.bytedance.minigame.transfer.sdk.api.init.config.log.ILogWriter

/**
 * Writes to Android's log until the host hands in its own writer.
 */
class DefaultLogWriter : ILogWriter {
    override fun v(tag: String, msg: String, throwable: Throwable?) {
        Log.v(tag, msg, throwable)
    }

    override fun d(tag: String, msg: String, throwable: Throwable?) {
        Log.d(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable?) {
        Log.i(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String, throwable: Throwable?) {
        Log.w(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        Log.e(tag, msg, throwable)
    }
}
