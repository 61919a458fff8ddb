/*
 * Splits one packed byte into an encryption algorithm and a digest algorithm, and keeps them as a
 * pair whose fields may both be null.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

import kotlin.jvm.JvmStatic

data class SignAlgorithm(
        val encryptAlgorithm: EncryptAlgorithm?,
        val digestAlgorithm: DigestAlgorithm?
) {
    fun getEncryptAlgorithmType() = encryptAlgorithm
    fun getDigestAlgorithmType() = digestAlgorithm


    companion object {
        // High nibble selects the encryption algorithm, low nibble the digest algorithm.
        @JvmStatic
        fun fromByte(b: Byte): SignAlgorithm {
            var encryptAlgorithmByte = b
            // The high nibble stays in place rather than being shifted down, so the byte 0x21
            // passes 0x20 to EncryptAlgorithm.fromValue.
            encryptAlgorithmByte = encryptAlgorithmByte.toInt().and(0xf0).toByte()

            var digestAlgorithmByte = b
            // For the byte 0x21, this yields 0x01.
            digestAlgorithmByte = digestAlgorithmByte.toInt().and(0x0f).toByte()

            return SignAlgorithm(
                EncryptAlgorithm.fromValue(encryptAlgorithmByte),
                DigestAlgorithm.fromValue(digestAlgorithmByte)
            )
        }
    }
}
