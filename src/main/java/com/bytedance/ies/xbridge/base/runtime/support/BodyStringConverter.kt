package com.bytedance.ies.xbridge.base.runtime.support

import com.bytedance.retrofit2.mime.d_2
import com.bytedance.retrofit2.mime.f
import com.bytedance.retrofit2.mime.h
import java.nio.charset.Charset

object BodyStringConverter {

    /**
     * Returns null for null input, input that is not an f, or any failure while decoding.
     */
    fun readString(input: h?): String? {
        if (input == null) return null
        if (input is f) {
            try {
                // Falls back to UTF-8 when aEo() is null.
                val encoding = if (input.aEo() != null) {
                    d_2.de(input.aEo(), "UTF-8")
                } else {
                    "UTF-8"
                }
                return String(input.bytes, Charset.forName(encoding))
            } catch (t: Throwable) {
                return null
            }
        }
        return null
    }
}
