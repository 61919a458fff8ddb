/*
 * Converts header lists both ways between OpenNetHeaders and Retrofit Header objects, and maps
 * integer protocol codes to protocol names. It also has private helpers that shift uptime stamps
 * to wall-clock time and parse integers with a fallback. It holds no state.
 */
package com.bytedance.sdk.open.aweme.adapter.melveren

import android.os.SystemClock
import com.bytedance.retrofit2.b.Header
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders

object OpenMelveRenHelper {
    private const val TAG = "OpenMelveRenHelper"

    @JvmStatic
    fun toRetrofitHeaders(bdpHeaders: OpenNetHeaders): List<Header> {
        return bdpHeaders.headerList.toList().map {
            Header(it.name, it.value)
        }
    }

    @JvmStatic
    @Suppress("FoldInitializerAndIfToElvis")
    fun fromRetrofitHeaders(retrofitHeaders: List<Header>?): OpenNetHeaders {
        // A null list gives an empty OpenNetHeaders, never null.
        if (retrofitHeaders == null) {
            return OpenNetHeaders.Builder().build()
        }
        val builder = OpenNetHeaders.Builder()
        retrofitHeaders.forEach {
            val name = it.name
            val value = it.value
            // Entries with a null name or value are dropped.
            if (name != null && value != null) {
                builder.addHeader(name, value)
            }
        }
        return builder.build()
    }

    // Converts an uptime-based timestamp to wall-clock milliseconds.
    private fun toEpochMillis(uptimeMillis: Long?): Long? {
        // With uptime 9,000 and current uptime 10,000, this yields wall time minus 1,000 ms; null
        // stays null.
        return uptimeMillis?.let { uptime ->
            System.currentTimeMillis() + (uptime - SystemClock.uptimeMillis())
        }
    }

    private fun String.parseIntOrDefault(defaultValue: Int): Int {
        // Non-numeric or out-of-range text returns defaultValue.
        return try {
            this.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun protocolName(protocol: Int) = when (protocol) {
        0 -> "unknown"
        1 -> "http/1.1"
        2, 3 -> "spdy"
        // 5 and 10 through 27 give quic; unlisted codes, including negatives, give unknown.
        5, in 10..27 -> "quic"
        4, 6, 7 -> "h2"
        8 -> "http/0.9"
        9 -> "http/1.0"
        else -> "unknown"
    }
}
