/*
 * Implements PreferenceStore by opening the private SharedPreferences file named after the repo on
 * every call, with the context as its only state. Writes use apply, so they return before the
 * value reaches disk, while reads in the same process see the new value at once. Byte arrays are
 * stored as NO_WRAP Base64 strings and decoded on read.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.providers

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.PreferenceStore

/**
 * PreferenceStore on the platform's SharedPreferences, one file per repo; byte arrays as Base64.
 */
object SharedPreferencesStore : PreferenceStore {
    /**
     * lateinit: any store call before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun initialize(context: Context, preloadRepoList: List<String>) {
        // Keeps the application context so an Activity passed in is not held by this process-wide
        // object.
        this.context = context.applicationContext ?: context
    }

    private fun prefs(repo: String): SharedPreferences = context.getSharedPreferences(repo, Context.MODE_PRIVATE)

    override fun getAll(repo: String): Map<String, *> = prefs(repo).all

    override fun contains(repo: String, key: String) = prefs(repo).contains(key)

    override fun remove(repo: String, key: String) = prefs(repo).edit().remove(key).apply()

    override fun clear(repo: String) = prefs(repo).edit().clear().apply()

    /**
     * Falls back to defValue even when the lookup yields null.
     */
    override fun getString(repo: String, key: String, defValue: String) = prefs(repo).getString(key, defValue) ?: defValue

    override fun putString(repo: String, key: String, value: String) = prefs(repo).edit().putString(key, value).apply()

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> =
        prefs(repo).getStringSet(key, defValues) ?: defValues

    override fun putStringSet(repo: String, key: String?, values: Set<String>) =
        prefs(repo).edit().putStringSet(key, values).apply()

    override fun getInt(repo: String, key: String, defValue: Int) = prefs(repo).getInt(key, defValue)

    override fun putInt(repo: String, key: String, value: Int) = prefs(repo).edit().putInt(key, value).apply()

    override fun getLong(repo: String, key: String, defValue: Long) = prefs(repo).getLong(key, defValue)

    override fun putLong(repo: String, key: String, value: Long) = prefs(repo).edit().putLong(key, value).apply()

    override fun getFloat(repo: String, key: String, defValue: Float) = prefs(repo).getFloat(key, defValue)

    override fun putFloat(repo: String, key: String, value: Float) = prefs(repo).edit().putFloat(key, value).apply()

    override fun getBoolean(repo: String, key: String, defValue: Boolean) = prefs(repo).getBoolean(key, defValue)

    override fun putBoolean(repo: String, key: String, value: Boolean) = prefs(repo).edit().putBoolean(key, value).apply()

    /**
     * A value stored by putString under the same key is decoded too, and text that is not Base64
     * makes decode throw IllegalArgumentException.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray =
        prefs(repo).getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: defValue

    /**
     * Example: bytes {1, 2, 3} are stored as "AQID".
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) =
        prefs(repo).edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply()
}
