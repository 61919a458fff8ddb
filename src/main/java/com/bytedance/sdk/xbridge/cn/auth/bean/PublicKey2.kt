/*
 * Wraps an RSA key string and prints it under the PublicKey label.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class PublicKey2(val rsa: String) {
    override fun toString(): String = "PublicKey(rsa=$rsa)"
}
