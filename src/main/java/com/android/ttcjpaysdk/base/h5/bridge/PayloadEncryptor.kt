/*
 * Base64-encodes the bytes without line wraps and passes that text with the key to Tfcc().b. A
 * non-empty result is then made URL-safe. Empty input, an empty encoding or a null or empty result
 * gives null.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import android.util.Base64

import com.bdcaijing.tfccsmsdk.Tfcc

internal object PayloadEncryptor {

    fun encrypt(rawData: ByteArray, publicKey: String): String? {
        if (rawData.isEmpty()) return null

        val vector = intArrayOf(-1)
        val padded = Base64.encodeToString(rawData, Base64.NO_WRAP)
        if (padded.isEmpty()) return null

        return encryptUrlSafe(vector, padded, publicKey)
    }

    private fun encryptUrlSafe(vector: IntArray, value: String, key: String): String? {
        // A blank key skips Tfcc entirely, so the caller gets standard Base64 text with '+', '/'
        // and '=' left in place.
        if (key.isBlank()) return value

        val encrypted = Tfcc().b(key, value, vector) ?: return null
        if (encrypted.isEmpty()) return null

        // URL-safe Base64 without padding
        return encrypted.replace('+', '-').replace('/', '_').replace(Regex("="), "")
    }
}
