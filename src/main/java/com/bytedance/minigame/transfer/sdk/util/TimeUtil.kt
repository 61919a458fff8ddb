/*
 * Converts between epoch-millisecond strings and "yyyy-MM-dd HH:mm:ss" text in the default time
 * zone. parseToMillis falls back to the current time on null or unparseable input, while
 * formatMillis throws on non-numeric input.
 */
package com.bytedance.minigame.transfer.sdk.util

import java.text.SimpleDateFormat
import java.util.Date

object TimeUtil {

    fun parseToMillis(time: String?): String {
        var now = nowMillisString()
        try {
            val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = dataFormat.parse(time ?: "")
            now = date.time.toString()
        } catch (t: Throwable) {
        }
        return now
    }

    fun nowMillisString(): String {
        // The value stays "exception" only if reading the clock throws.
        var now = "exception"
        try {
            now = Date().time.toString()
        } catch (t: Throwable) {
        }
        return now
    }

    fun formatMillis(time: String): String {
        val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return dataFormat.format(Date(time.toLong()))
    }
}
