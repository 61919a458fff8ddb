/*
 * Contract for reading the encryption type, an integer, from settings.
 */
package com.android.ttcjpaysdk.base.service2

/**
 * The settings module: which encryption the kit's requests use.
 */
interface ICJPaySettingService : ICJPayService {
    fun getEncryptType(): Int
}
