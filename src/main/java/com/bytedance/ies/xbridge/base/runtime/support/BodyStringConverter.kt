package com.bytedance.ies.xbridge.base.runtime.support

import com.bytedance.retrofit2.mime.CharsetUtils
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.retrofit2.mime.TypedInput
import java.nio.charset.Charset

object BodyStringConverter {

    /**
     * Returns null for null input, input that is not a TypedByteArray, or any failure while decoding.
     */
    fun readString(input: TypedInput?): String? {
        if (input == null) return null
        if (input is TypedByteArray) {
            try {
                // Falls back to UTF-8 when getMimeType() is null.
                val encoding = if (input.getMimeType() != null) {
                    CharsetUtils.parseCharset(input.getMimeType(), "UTF-8")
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
