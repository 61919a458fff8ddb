/*
 * Encrypts and decrypts strings through the Tfcc library, reporting problems to EnigmaReporter and
 * returning an empty string instead of throwing. Encryption Base64-encodes the UTF-8 text, passes
 * it with a key to Tfcc.b, and rewrites '+', '/' and '=' in the result to a URL-safe form.
 * Decryption restores '+' and '/', passes the text with the built-in key to Tfcc.d, and
 * Base64-decodes the output. encryptData stores a new Tfcc in the field, and decryptData reuses it
 * when one is present.
 */
package com.android.ttcjpaysdk.base.encrypt

import android.text.TextUtils
import android.util.Base64
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bdcaijing.tfccsmsdk.Tfcc

public class TfccEncryptor : EncryptService {
    private var tfcc: Tfcc? = null

    override fun encryptData(rawData: String, encryptKey: String?): String {
        if (rawData.isEmpty()) {
            EnigmaReporter.reportParamsError("encrypt", "")
            return ""
        }

        tfcc = Tfcc()
        // A missing or empty key falls back to the built-in TFCC key
        val inKey = encryptKey?.takeIf { it.isNotEmpty() } ?: String(CJPayBasicUtils.getTfccKey())

        // Slot 0 is handed to Tfcc.b and reported as the error code when the result is empty.
        val status = intArrayOf(-1)
        val rawDataEncoded = Base64.encodeToString(rawData.toByteArray(), Base64.NO_WRAP)
        return if (!TextUtils.isEmpty(rawDataEncoded)) {
            encryptWithTfcc(status, rawDataEncoded, tfcc!!, inKey)
        } else {
            ""
        }
    }

    override fun decryptData(encryptedData: String): String {
        val decryptStatus = IntArray(1)
        try {
            if (encryptedData.isEmpty()) {
                EnigmaReporter.reportParamsError("decrypt", "")
                return ""
            }

            // Restore the standard Base64 alphabet from the URL-safe one used by encryptData
            val normalizedData = encryptedData.replace('-', '+')
                .replace('_', '/')

            val instance = tfcc ?: Tfcc()
            val decodeString = instance.d(String(CJPayBasicUtils.getTfccKey()), normalizedData, decryptStatus)
            return String(Base64.decode(decodeString.toByteArray(), Base64.NO_WRAP))
        } catch (e: Exception) {
            e.printStackTrace()
            // decryptStatus starts at 0, so the reported code is 0 unless Tfcc.d changed it.
            EnigmaReporter.reportError("decrypt", decryptStatus[0].toString(), "解密抛异常:${e.message}")
            return ""
        }
    }

    private fun encryptWithTfcc(status: IntArray?, rawDataEncoded: String, tfcc: Tfcc, inKey: String): String {
        try {
            val encryptData = tfcc.b(inKey, rawDataEncoded, status)
            return if (encryptData.isNullOrEmpty()) {
                EnigmaReporter.reportError("encrypt", status?.get(0).toString(), "加密失败")
                ""
            } else {
                // Example: "ab+c/d==" becomes "ab-c_d".
                encryptData.replace('+', '-')
                    .replace('/', '_')
                    .replace("=", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            EnigmaReporter.reportError("encrypt", "", "加密抛异常:${e.message}")
            return ""
        }
    }

    override fun getVersion(): Int {
        return 3
    }

}
