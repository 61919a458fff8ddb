/*
 * Maps a one-byte code to an encryption algorithm; RSA is the only one.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

enum class EncryptAlgorithm(val value: Byte) {
    RSA(0x10);

    companion object {
        /**
         * Any byte other than 0x10 yields null, so callers must handle that case.
         */
        fun fromValue(value: Byte): EncryptAlgorithm? {
            return when (value) {
                0x10.toByte() -> RSA
                else -> null
            }
        }
    }
}
