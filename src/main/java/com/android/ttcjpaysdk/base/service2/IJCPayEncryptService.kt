/*
 * Contract for getting an encryptor, untyped and possibly null, that callers cast before use.
 */
package com.android.ttcjpaysdk.base.service2

/**
 * The encryption module: makes the encryptor that the target encryption version uses.
 */
interface IJCPayEncryptService : ICJPayService {
    fun createEncryptInstance(): Any?
}
