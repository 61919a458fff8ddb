/*
 * Gives typed get and put access to a PreferenceStore, with each shorthand method bound to one
 * repository name and a matching Repo variant that takes any repository name. Each shorthand
 * passes its fixed repoName to its Repo variant, which forwards to the store. JSON values and
 * Serializable objects are turned into strings and saved through the string methods, and read back
 * the same way. The companion holds two lazily built instances, one over KevaStorage and one over
 * SharedPreferencesStore, each with its own repository name; its init hands a Context to both.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.prefs

import android.content.Context
import android.util.Base64
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.providers.KevaStorage
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.providers.SharedPreferencesStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import org.json.JSONObject

/**
 * The constructor is private, so the only instances are the two built in the companion, and each
 * keeps its store and repository name for its whole lifetime.
 */
class SharedPrefsWrapper private constructor(private val store: PreferenceStore, private val repoName: String) {

    /**
     * Only repoName is passed to the store's initialize, so a Repo variant called with another
     * name reaches a repository that was not listed here.
     */
    private fun init(context: Context) {
        store.initialize(context, listOf(repoName))
    }

    fun getAll(): Map<String, *> {
        return getAllFromRepo(repoName)
    }

    fun getAllFromRepo(repo: String): Map<String, *> {
        return store.getAll(repo)
    }

    operator fun contains(key: String): Boolean {
        return containsInRepo(repoName, key)
    }

    fun containsInRepo(repo: String, key: String): Boolean {
        return store.contains(repo, key)
    }

    fun remove(key: String) {
        removeFromRepo(repoName, key)
    }

    fun removeFromRepo(repo: String, key: String) {
        store.remove(repo, key)
    }

    fun clear() {
        clearRepo(repoName)
    }

    fun clearRepo(repo: String) {
        store.clear(repo)
    }

    /**
     * A missing key yields the empty string unless the caller gives another default.
     */
    fun getString(key: String, defValue: String = ""): String {
        return getStringRepo(repoName, key, defValue)
    }

    fun getStringRepo(repo: String, key: String, defValue: String = ""): String {
        return store.getString(repo, key, defValue)
    }

    fun putString(key: String, value: String) {
        putStringInRepo(repoName, key, value)
    }

    fun putStringInRepo(repo: String, key: String, value: String) {
        store.putString(repo, key, value)
    }

    fun getStringSet(key: String, defValues: Set<String> = emptySet()): Set<String> {
        return getStringSetRepo(repoName, key, defValues)
    }

    fun getStringSetRepo(repo: String, key: String, defValues: Set<String> = emptySet()): Set<String> {
        return store.getStringSet(repo, key, defValues)
    }

    fun putStringSet(key: String, values: Set<String?>) {
        putStringSetRepo(repoName, key, values)
    }

    fun putStringSetRepo(repo: String, key: String?, values: Set<String?>) {
        store.putStringSet(repo, key, values as Set<String>)
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return getIntRepo(repoName, key, defValue)
    }

    fun getIntRepo(repo: String, key: String, defValue: Int = 0): Int {
        return store.getInt(repo, key, defValue)
    }

    fun putInt(key: String, i: Int) {
        putIntRepo(repoName, key, i)
    }

    fun putIntRepo(repo: String, key: String, i: Int) {
        store.putInt(repo, key, i)
    }

    fun getLong(key: String, defValue: Long = 0L): Long {
        return getLongRepo(repoName, key, defValue)
    }

    fun getLongRepo(repo: String, key: String, defValue: Long = 0L): Long {
        return store.getLong(repo, key, defValue)
    }

    fun putLong(key: String, l: Long) {
        putLongRepo(repoName, key, l)
    }

    fun putLongRepo(repo: String, key: String, l: Long) {
        store.putLong(repo, key, l)
    }

    fun getFloat(key: String, defValue: Float = 0f): Float {
        return getFloatRepo(repoName, key, defValue)
    }

    fun getFloatRepo(repo: String, key: String, defValue: Float = 0f): Float {
        return store.getFloat(repo, key, defValue)
    }

    fun putFloat(key: String, f: Float) {
        putFloatRepo(repoName, key, f)
    }

    fun putFloatRepo(repo: String, key: String, f: Float) {
        store.putFloat(repo, key, f)
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return getBooleanRepo(repoName, key, defValue)
    }

    fun getBooleanRepo(repo: String, key: String, defValue: Boolean = false): Boolean {
        return store.getBoolean(repo, key, defValue)
    }

    fun putBoolean(key: String, z: Boolean) {
        putBooleanRepo(repoName, key, z)
    }

    fun putBooleanRepo(repo: String, key: String, z: Boolean) {
        store.putBoolean(repo, key, z)
    }

    /**
     * The default is a new empty array on each call, because Kotlin evaluates a default argument
     * every time it is used.
     */
    fun getBytes(key: String, defValue: ByteArray = ByteArray(0)): ByteArray {
        return getBytesRepo(repoName, key, defValue)
    }

    fun getBytesRepo(repo: String, key: String, defValue: ByteArray = ByteArray(0)): ByteArray {
        return store.getBytes(repo, key, defValue)
    }

    fun putBytes(key: String, value: ByteArray) {
        putBytesRepo(repoName, key, value)
    }

    fun putBytesRepo(repo: String, key: String, value: ByteArray) {
        store.putBytes(repo, key, value)
    }

    fun getJson(key: String, defValue: JSONObject = JSONObject()): JSONObject {
        return getJsonRepo(repoName, key, defValue)
    }

    /**
     * The string is read with its default of "", so a missing key and a blank stored string both
     * return defValue; a stored text such as "{bad" fails to parse and also returns defValue
     * instead of throwing.
     */
    fun getJsonRepo(repo: String, key: String, defValue: JSONObject = JSONObject()): JSONObject {
        val json = getStringRepo(repo, key)
        if (json.isBlank()) {
            return defValue
        }
        return try {
            JSONObject(json)
        } catch (throwable: Throwable) {
            defValue
        }
    }

    fun putJson(key: String, value: JSONObject) {
        putJsonRepo(repoName, key, value)
    }

    fun putJsonRepo(repo: String, key: String, value: JSONObject) {
        // The object is kept only as its JSON text, which getJsonRepo parses back into a new
        // JSONObject.
        putStringInRepo(repo, key, value.toString())
    }

    fun getObject(key: String, serializable: Serializable? = null): Any? {
        return getObjectRepo(repoName, key, serializable)
    }

    // Objects are stored as Base64-encoded Java serialization; missing or unreadable entries yield null.
    fun getObjectRepo(repo: String, key: String, serializable: Serializable? = null): Any? {
        return try {
            val objBase64 = getStringRepo(repo, key)
            if (objBase64.isBlank()) {
                return null
            }
            val base64Bytes = objBase64.toByteArray()
            // The DEFAULT flag matches the one putObjectRepo uses for encoding, so the stored text
            // decodes back to the serialized bytes.
            val objBytes = Base64.decode(base64Bytes, Base64.DEFAULT)
            val byteArrayInputStream = ByteArrayInputStream(objBytes)
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            // The object read is the result, and both streams are closed only after the read has
            // returned.
            objectInputStream.readObject().also {
                byteArrayInputStream.close()
                objectInputStream.close()
            }
        } catch (throwable: Throwable) {
            null
        }
    }

    fun putObject(key: String, serializable: Serializable) {
        putObjectRepo(repoName, key, serializable)
    }

    /**
     * Serializes the object to bytes, Base64-encodes them and stores the text under the key; if
     * any step throws, for example because the object holds a field that cannot be serialized,
     * nothing is written and the caller gets no error.
     */
    fun putObjectRepo(repo: String, key: String, serializable: Serializable) {
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(serializable)
            // Base64 output is ASCII, so building a String from these bytes gives the same
            // characters that getObjectRepo later turns back into bytes.
            val value = String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT))
            byteArrayOutputStream.close()
            objectOutputStream.close()
            putStringInRepo(repo, key, value)
        } catch (throwable: Throwable) {
            // ignore
        }
    }

    companion object {

        private const val REPO_NAME = "sp_minigame_transfer_sdk"

        private const val ENCRYPTED_REPO_NAME = "sp_minigame_transfer_sdk_encrypted"

        /**
         * Built on first access; Kotlin's lazy synchronizes by default, so concurrent first reads
         * create a single instance.
         */
        val instance: SharedPrefsWrapper by lazy {
            SharedPrefsWrapper(KevaStorage, REPO_NAME)
        }

        val encryptedInstance: SharedPrefsWrapper by lazy {
            SharedPrefsWrapper(SharedPreferencesStore, ENCRYPTED_REPO_NAME)
        }

        /**
         * Reading each property here creates the lazy instance if it does not exist yet, then
         * initializes the plain instance first and the second one after it.
         */
        fun init(context: Context) {
            instance.init(context)
            encryptedInstance.init(context)
        }
    }

}
