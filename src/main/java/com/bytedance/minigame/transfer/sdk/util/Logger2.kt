/*
 * Wraps SdkLogger so that empty messages are dropped and debug messages go to the debug level. It
 * also provides MD5 file hashing, rendered as uppercase hex through toHex, and a text dump of the
 * current call stack.
 */
package com.bytedance.minigame.transfer.sdk.util

import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object Logger2 {

    fun logMessage(tag: String, msg: String, isDebug: Boolean = false) {
        if (msg.isEmpty()) {
            return
        }
        if (isDebug) {
            SdkLogger.d(tag, msg)
        } else {
            SdkLogger.i(tag, msg)
        }
    }

    fun warn(tag: String, msg: String) {
        if (msg.isEmpty()) {
            return
        }
        SdkLogger.w(tag, msg)
    }

    /**
     * Unlike the other two methods, this logs even when msg is empty.
     */
    fun warnWithError(tag: String, msg: String, throwable: Throwable) {
        SdkLogger.w(tag, msg, throwable)
    }

    /**
     * Returns null when the digest, the open or any read fails. A close failure is ignored and
     * does not affect the result.
     */
    fun fileMd5(file: File): String? {
        var md5: String? = null
        var ins: FileInputStream? = null
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            ins = FileInputStream(file)
            val buffer = ByteArray(8192)
            var len: Int
            // Reads in 8 KB chunks until read returns -1, feeding only the bytes actually read.
            while (-1 != ins.read(buffer)
                .also { len = it }) {
                messageDigest.update(buffer, 0, len)
            }
            md5 = toHex(messageDigest.digest())
        } catch (ex: Throwable) {
        } finally {
            try {
                ins?.close()
            } catch (e: Exception) {
            }
        }
        return md5
    }

    fun toHex(data: ByteArray?): String {
        if (data == null) {
            return ""
        }
        val w = charArrayOf(
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
        )
        val sb = StringBuilder(data.size * 2)
        for (b in data) {
            // Shifting and then masking keeps negative bytes in range. For example, byte -1
            // becomes int -1, and both nibbles give 15, so it prints "FF".
            sb.append(w[b.toInt() shr 4 and 0x0F])
            sb.append(w[b.toInt() and 0x0F])
        }
        return sb.toString()
    }

    /**
     * Produces one "class.method:line" entry per frame, each followed by a newline. Any failure
     * yields whatever was collected so far.
     */
    fun getCallStackText(): String {
        val sb = StringBuilder()
        try {
            val elements = Thread.currentThread().stackTrace
            // Skips the frames of the stack walk and its direct callers
            for (i in 5 until elements.size) {
                try {
                    val className = elements[i].className
                    val methodName = elements[i].methodName
                    val lineNum = elements[i].lineNumber
                    sb.append(className).append('.').append(methodName).append(':').append(lineNum)
                        .append('\n')
                } catch (t: Throwable) {
                }
            }
        } catch (t: Throwable) {
        }
        return sb.toString()
    }
}
