/*
 * Estimates how many characters a string takes once written as JSON, counting non-ASCII characters
 * by their UTF-8 byte width.
 */
package com.bytedance.applog.map.api

object JsonEscapeLength {

    @JvmStatic
    fun escapedLength(s: String?): Int = computeEscapedLength(s)

    private fun computeEscapedLength(s: String?): Int {
        // A null string counts as zero, so callers can pass absent values directly.
        if (s == null) return 0
        var len = 0
        var i = 0
        while (i < s.length) {
            val c = s[i++]
            when (c) {
                '\\', '"', '/', '\b', '\u000C', '\n', '\r', '\t' -> len += 2
                else -> {
                    // For example, "a\"é" counts 1 + 2 + 2 = 5.
                    if (c <= 0x7F.toChar()) {
                        // 普通 ASCII 字符
                        len += 1
                    } else if (c <= 0x7FF.toChar()) {
                        len += 2
                    } else {
                        // 代理对处理：一个4字节字符占两个 char
                        if (Character.isHighSurrogate(c)) {
                            len += 4
                            // The extra increment skips the next char, assumed to be the low
                            // surrogate, so the pair counts 4 in total; a lone low surrogate
                            // counts 3.
                            i++
                        } else {
                            len += 3
                        }
                    }
                }
            }
        }
        return len
    }
}
