package com.android.ttcjpaysdk.base.encrypt

/**
 * Contract for a versioned encryptor that encrypts with an optional key and decrypts strings.
 */
interface EncryptService {
    /**
     * 接口版本
     */
    fun getVersion(): Int
    /**
     * 加密
     */
    fun encryptData(data: String, dynamicKey: String?): String
    /**
     * 解密
     */
    fun decryptData(data: String): String
}
