/*
 * Contract for loading and saving string values under string keys.
 */
package com.bytedance.sdk.xbridge.cn.auth

/**
 * ClassName: KeyValueStore
 * 键值读写接口，由外部实现
 */
interface KeyValueStore {
    fun loadValue(key: String?): String?

    fun saveValue(key: String?, value: String?)
}
