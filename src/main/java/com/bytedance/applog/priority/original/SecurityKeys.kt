/*
 * Creates and checks AES credentials as a hex key and a hex IV, sized by the lengths that
 * isValidCredentials demands.
 */
package com.bytedance.applog.priority.original

import java.security.SecureRandom
import javax.crypto.KeyGenerator

object SecurityKeys {

    fun isValidCredentials(aesKey: String?, aesIv: String?): Boolean {
        return aesKey != null && aesIv != null
                && aesKey.length == 32 // aesKey长度必须是32
                && aesIv.length == 16 // aesIv长度必须是16
    }

    fun generateCredentials(): Pair<String, String>? {
        try {
            val keyGenerator = KeyGenerator.getInstance("AES")
            val secureRandom = SecureRandom()
            keyGenerator.init(128, secureRandom)
            // A 128-bit key is 16 bytes, which gives 32 hex characters, and the 8 random bytes
            // give a 16-character IV, so both pass validation.
            return (toHex(keyGenerator.generateKey().encoded) to ByteArray(8).also {
                secureRandom.nextBytes(it)
            }.let {
                toHex(it)
            }).takeIf {
                isValidCredentials(it.first, it.second)
            }
        } catch (e: Throwable) {
            // Any failure, such as AES being unavailable, returns null instead of throwing.
            return null
        }
    }

    fun toHex(bytes: ByteArray?): String {
        val builder = StringBuilder()
        var i = 0
        while (bytes != null && i < bytes.size) {
            val hex = (bytes[i].toInt() and 0xFF).toString(16)
            // Pads single-digit values so that every byte takes two characters; for example, 0x0A
            // becomes "0a".
            if (hex.length == 1) {
                builder.append('0')
            }
            builder.append(hex)
            i++
        }
        return builder.toString()
    }
}
