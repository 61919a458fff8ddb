/*
 * Maps a one-byte code to a digest algorithm; SHA256 is the only one.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

enum class DigestAlgorithm(val value: Byte) {
    SHA256(0x01);

    companion object {
        /**
         * Any byte other than 0x01 yields null, so callers must handle that case.
         */
        fun fromValue(value: Byte): DigestAlgorithm? {
            return when (value) {
                0x01.toByte() -> SHA256
                else -> null
            }
        }
    }
}
