/*
 * Encrypts and decrypts UTF-8 strings with AES-256 in CBC mode under a key that is generated once
 * per process and kept only in memory, so only this process can decrypt what it encrypted. Each
 * encryption puts a fresh random 16-byte IV in front of the ciphertext and Base64-encodes the
 * whole. Decryption splits that IV back off. Both directions return null on any exception.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import android.annotation.SuppressLint
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@SuppressLint("GetInstance")
object AesCipher {

    private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"

    private const val AES_ALGORITHM = "AES"

    // 进程内随机生成的256位AES密钥
    private val keyLazy = lazy {
        val keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM)
        keyGenerator.init(256)
        val secretKey = keyGenerator.generateKey()
        secretKey.encoded
    }

    fun encrypt(content: String): String? {
        return encryptWithKey(keyLazy.value, content)
    }

    private fun encryptWithKey(key: ByteArray, content: String): String? {

        try {
            val skeySpec = SecretKeySpec(key, AES_ALGORITHM)
            val cipher = Cipher.getInstance(AES_TRANSFORMATION)//algorithm, mode, and padding
            val ivBytes = ByteArray(16)
            SecureRandom().nextBytes(ivBytes)
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(ivBytes))
            // The output layout is 16 IV bytes followed by the ciphertext, and decryptWithKey
            // depends on exactly this layout.
            return Base64.encodeToString(ivBytes + cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun decrypt(content: String?): String? {

        return decryptWithKey(keyLazy.value, content)
    }

    private fun decryptWithKey(key: ByteArray, content: String?): String? {

        try {
            val skeySpec = SecretKeySpec(key, AES_ALGORITHM)
            val cipher = Cipher.getInstance(AES_TRANSFORMATION)//algorithm, mode, and padding
            // Decoded input shorter than 16 bytes makes IvParameterSpec throw, and the catch turns
            // that into null.
            val data = Base64.decode(content, Base64.NO_WRAP)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, IvParameterSpec(data, 0, 16))
            return String(
                cipher.doFinal(data, 16, data.size - 16),
                Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
