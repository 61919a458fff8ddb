/*
 * Forwards log calls to a swappable ILogWriter and drops any call whose level is below the
 * threshold set by setLogLevel. Each level has a method that takes a tag and a default form that
 * fills in TAG. Both forms pass through one check against the android.util.Log level constants.
 * The writer and the threshold are process-wide state held in this object, so setLogLevel and
 * setLogWriter change every later call from any caller.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.log

import android.content.Context
import android.util.Log
import com.bytedance.minigame.transfer.sdk.api.init.config.log.ILogWriter
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.writer.DefaultLogWriter
import com.volcengine.zeus.transform.ZeusTransformUtils

object SdkLogger {
    private const val TAG = "MinigameTransferSDK"
    /**
     * Compared with <= against android.util.Log levels. With INFO (4), v (2) and d (3) are dropped
     * while i, w and e (6) pass. Setting ERROR leaves only e.
     */
    private var logLevel = Log.INFO
    /**
     * The default writer is passed through ZeusTransformUtils.preCheckCast with the plugin name,
     * then cast to ILogWriter.
     */
    private var logWriter: ILogWriter = ZeusTransformUtils.preCheckCast(
        DefaultLogWriter(), ILogWriter::class.java, "com.bytedance.minigame.transfer.plugin"
    ) as ILogWriter

    fun setLogLevel(level: Int) {
        logLevel = level
    }

    /**
     * Replaces the writer for all later calls. The given writer is wrapped by ZeusTransformUtils
     * and cast back to ILogWriter before it is stored.
     */
    fun setLogWriter(writer: ILogWriter) {
        logWriter = ZeusTransformUtils.wrapperContextForParams(
            writer, ILogWriter::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as ILogWriter
    }

    fun verboseDefault(msg: String, throwable: Throwable? = null) {
        v(TAG, msg, throwable)
    }

    fun v(tag: String, msg: String, throwable: Throwable? = null) {
        if (logLevel <= Log.VERBOSE) {
            logWriter.v(tag, msg, throwable)
        }
    }

    fun debugDefault(msg: String, throwable: Throwable? = null) {
        d(TAG, msg, throwable)
    }

    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        if (logLevel <= Log.DEBUG) {
            logWriter.d(tag, msg, throwable)
        }
    }

    fun infoDefault(msg: String, throwable: Throwable? = null) {
        i(TAG, msg, throwable)
    }

    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        if (logLevel <= Log.INFO) {
            logWriter.i(tag, msg, throwable)
        }
    }

    /**
     * Unlike v, d and i, the default-tag forms of w and e reuse the short name and differ from the
     * tagged overload only by argument count.
     */
    fun w(msg: String, throwable: Throwable? = null) {
        w(TAG, msg, throwable)
    }

    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        if (logLevel <= Log.WARN) {
            logWriter.w(tag, msg, throwable)
        }
    }

    fun e(msg: String, throwable: Throwable? = null) {
        e(TAG, msg, throwable)
    }

    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        if (logLevel <= Log.ERROR) {
            logWriter.e(tag, msg, throwable)
        }
    }

    fun init(context: Context) {
        ZeusTransformUtils.wrapperContextForParams(
            context, Context::class.java, "com.bytedance.minigame.transfer.plugin"
        )
    }
}
