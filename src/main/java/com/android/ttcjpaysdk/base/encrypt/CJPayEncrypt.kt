/*
 * Encrypts passwords and other fields, and decrypts data, through one EncryptService chosen when
 * the companion object is first initialized. The password helpers hash with MD5 twice and may
 * append a salt. They then go through encryptDefault and encryptByPublicKey, which is the single
 * point that calls the service and reports the call, any missing input and the result to
 * EnigmaReporter. Null or empty input never reaches the service: each public method returns an
 * empty string instead, so callers must treat an empty result as failure.
 */
package com.android.ttcjpaysdk.base.encrypt

import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPaySettingService
import com.android.ttcjpaysdk.base.service2.IJCPayEncryptService
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CJPayEncrypt {

    companion object {
        /**
         * Fallback used when no setting service is registered; it differs from
         * TARGET_ENCRYPT_VERSION, so the built-in TfccEncryptor is then chosen.
         */
        const val DEFAULT_ENCRYPT_TYPE = 3
        /**
         * Compared with the encrypt type setting to pick the external encryptor, and with the
         * chosen service's version in isTargetVersion; the service is chosen only once, so later
         * setting changes do not switch it.
         */
        const val TARGET_ENCRYPT_VERSION = 20

        // 仅在目标加密类型下使用外部加密实例，否则使用默认实现
        private val encryptService: EncryptService = if (encryptTypeValue() == TARGET_ENCRYPT_VERSION) CJPayServiceManager.getInstance().getIService(IJCPayEncryptService::class.java)?.createEncryptInstance() as? EncryptService ?: TfccEncryptor() else TfccEncryptor()

        @JvmStatic
        fun getEncryptVersion(): Int {
            return encryptService.getVersion()
        }

        @JvmStatic
        fun hashPasswordWithSalt(pwd: String?, salt: String?, source: String): String {
            // Either missing input stops before hashing; the params error lists an empty string
            // for the argument that was present, e.g. ("pwd", "") when only pwd is missing, and no
            // result event is sent.
            if (pwd.isNullOrEmpty() || salt.isNullOrEmpty()) {
                EnigmaReporter.reportCall("encrypt",source,"pwd")
                EnigmaReporter.reportParamsError(
                    "encrypt",
                    if (pwd.isNullOrEmpty()) "pwd" else "",
                    if (salt.isNullOrEmpty()) "salt" else ""
                )
                return ""
            }
            // Result is md5(md5(pwd)) as 32 hex chars followed by the salt as given; e.g. a
            // two-char salt gives 34 chars before encryption.
            val pwdMD5 = md5(pwd)
            val saltedPwd = md5(pwdMD5) + salt
            return encryptDefault(saltedPwd, source, "pwd")
        }

        @JvmStatic
        fun encryptPassword(pwd: String?, source: String): String {
            if (pwd.isNullOrEmpty()) {
                EnigmaReporter.reportCall("encrypt",source,"pwd")
                EnigmaReporter.reportParamsError("encrypt", "pwd")
                return ""
            }
            val pwdMD5 = md5(pwd)
            val hashedPwd = md5(pwdMD5)
            return encryptDefault(hashedPwd, source, "pwd")
        }

        @JvmStatic
        fun encryptWithField(
            rawData: String?,
            salt: String?,
            source: String,
            field: String = ""
        ): String {
            if (rawData.isNullOrEmpty() || salt.isNullOrEmpty()) {
                EnigmaReporter.reportCall("encrypt",source,field)
                EnigmaReporter.reportParamsError(
                    "encrypt",
                    if (rawData.isNullOrEmpty()) "rawData" else "",
                    if (salt.isNullOrEmpty()) "salt" else ""
                )
                return ""
            }
            // Unlike the password helpers, the raw data is not hashed; the salt is just appended.
            val withSalt = rawData + salt
            return encryptDefault(withSalt, field)
        }

        @JvmStatic
        fun encryptByPublicKey(
            rawData: String?,
            publicKey: String,
            source: String,
            field: String? = ""
        ): String {
            // Reported first so that EnigmaReporter stores source and field for the params error
            // and result events that follow.
            EnigmaReporter.reportCall("encrypt",source,field)
            val result = if (rawData.isNullOrEmpty()) {
                EnigmaReporter.reportParamsError("encrypt", "rawData")
                ""
            } else {
                encryptService.encryptData(rawData, publicKey)
            }
            // Reports 1 for any non-empty output and 0 otherwise, including when the service
            // itself returns an empty string.
            EnigmaReporter.reportResult("encrypt", if(result.isEmpty()) 0 else 1)
            return result
        }

        @JvmStatic
        fun encryptDefault(
            rawData: String?,
            source: String,
            field: String? = ""
        ): String {
            // Delegates with an empty key, so default encryption is reported exactly like public
            // key encryption.
            return encryptByPublicKey(rawData, "", source, field) //使用默认key加密
        }

        @JvmStatic
        fun decryptWithField(data: String?, source: String, field: String? = ""): String {
            // Same report order as encryption: the call, an optional params error, then a result
            // of 1 or 0 by whether the output is empty.
            EnigmaReporter.reportCall("decrypt",source,field)
            val result = if (data.isNullOrEmpty()) {
                EnigmaReporter.reportParamsError("decrypt","")
                ""
            } else {
                encryptService.decryptData(data)
            }
            EnigmaReporter.reportResult("decrypt", if(result.isEmpty()) 0 else 1)
            return result
        }

        @JvmStatic
        private fun encryptTypeValue(): Int {
            val settingService =
                CJPayServiceManager.getInstance().getIService(ICJPaySettingService::class.java)
            // A missing setting service yields 3, so the external encryptor is requested only when
            // the setting is exactly 20.
            return settingService?.getEncryptType() ?: DEFAULT_ENCRYPT_TYPE
        }

        @JvmStatic
        fun md5(text: String): String {
            if (text.isEmpty()) {
                return ""
            }
            try {
                val instance = MessageDigest.getInstance("MD5")
                val builder = StringBuilder()
                // toByteArray encodes as UTF-8; the 16-byte digest becomes 32 lowercase hex chars.
                val bytes = instance.digest(text.toByteArray())
                var i = 0
                while (i < bytes.size) {
                    // Masking with 0xff maps negative bytes into 0..255; single-digit values are
                    // padded, e.g. byte 10 gives "a" and then "0a".
                    val bt: Int = bytes[i].toInt() and 0xff
                    var hexString = bt.toString(16)
                    if (hexString.length == 1) {
                        hexString = "0$hexString"
                    }
                    builder.append(hexString)
                    i++
                }
                return builder.toString()
            } catch (noSuchAlgorithmException: NoSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace()
            }
            // Reached only if MD5 is unavailable; the empty result is also mapped to empty by the
            // next md5 call.
            return ""
        }

        @JvmStatic
        fun isTargetVersion(): Boolean {
            // Reflects the version the chosen service reports, not the encrypt type setting.
            return getEncryptVersion() == TARGET_ENCRYPT_VERSION
        }
    }
}
