/*
 * Contract for typed get and put calls addressed by a repo name and a key, so callers don't depend
 * on one storage backend. Each getter takes a default for when the key is absent.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.prefs

import android.content.Context

/**
 * A key-value store of named repos, behind SharedPrefsWrapper.
 */
interface PreferenceStore {
    /**
     * SharedPreferencesStore needs this before any other call and ignores preloadRepoList.
     */
    fun initialize(context: Context, preloadRepoList: List<String>)
    fun getAll(repo: String): Map<String, *>
    fun contains(repo: String, key: String): Boolean
    fun remove(repo: String, key: String)
    fun clear(repo: String)
    fun getString(repo: String, key: String, defValue: String): String
    fun putString(repo: String, key: String, value: String)
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>
    /**
     * Unlike the other setters, key is nullable here.
     */
    fun putStringSet(repo: String, key: String?, values: Set<String>)
    fun getInt(repo: String, key: String, defValue: Int): Int
    fun putInt(repo: String, key: String, value: Int)
    fun getLong(repo: String, key: String, defValue: Long): Long
    fun putLong(repo: String, key: String, value: Long)
    fun getFloat(repo: String, key: String, defValue: Float): Float
    fun putFloat(repo: String, key: String, value: Float)
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    fun putBoolean(repo: String, key: String, value: Boolean)
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray
    fun putBytes(repo: String, key: String, value: ByteArray)
}
