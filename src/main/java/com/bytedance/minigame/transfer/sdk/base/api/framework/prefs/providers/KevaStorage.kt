/*
 * Implements the PreferenceStore interface on top of Keva, keeping one opened Keva repo per repo
 * name in a concurrent map that every read and write goes through. initialize runs its body once:
 * it hands the context and a private two-thread executor to KevaBuilder and opens each listed repo
 * up front through Keva.getRepo. Any repo not opened there is opened through Keva.getRepoSync the
 * first time an accessor names it, and then cached. Each typed getter and setter forwards to the
 * matching Keva call, and nullable results fall back to the caller's default.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.providers

import android.content.Context
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.PreferenceStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object KevaStorage:PreferenceStore {
    private val TAG = "KevaStorage"
    /**
     * Guards initialize. Only the first call configures KevaBuilder and preloads repos, and later
     * calls do nothing even if they pass a different context or list.
     */
    private val hasInit = AtomicBoolean(false)
    /**
     * Passed to KevaBuilder as its executor in initialize and not used directly anywhere else in
     * this object.
     */
    private val executor = Executors.newFixedThreadPool(2)
    /**
     * Keyed by repo name. After a repo's first use, later lookups reuse the stored Keva instead of
     * opening it again.
     */
    private val repos = ConcurrentHashMap<String, Keva>()

    override fun initialize(context: Context, preloadRepoList: List<String>) {
        // The atomic false-to-true swap lets only one of several concurrent callers run the setup
        // block.
        if (hasInit.compareAndSet(false, true)) {
            KevaBuilder.getInstance().setContext(context).setExecutor(executor)
            for (repo in preloadRepoList) {
                createPreloadRepo(repo)
            }
        }
    }

    /**
     * The safe cast checks only that the result is a Map, because generic types are erased. A null
     * result gives a new empty mutable map.
     */
    override fun getAll(repo: String) = getRepo(repo).getAll() as? Map<String, Any> ?: mutableMapOf()

    override fun contains(repo: String, key: String) = getRepo(repo).contains(key)

    override fun remove(repo: String, key: String) {
        getRepo(repo).erase(key)
    }

    override fun clear(repo: String) {
        getRepo(repo).clear()
    }

    override fun getString(repo: String, key: String, defValue: String): String {
        // Keva's result may be null, so the elvis operator returns defValue to keep the non-null
        // return type.
        return getRepo(repo).getString(key, defValue)?:defValue
    }

    override fun putString(repo: String, key: String, value: String) {
        getRepo(repo).storeString(key, value)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        return getRepo(repo).getStringSet(key, defValues)?: defValues
    }

    /**
     * The key is nullable here, unlike the other setters, and is passed to storeStringSet
     * unchanged.
     */
    override fun putStringSet(repo: String, key: String?, values: Set<String>) {
        getRepo(repo).storeStringSet(key, values)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getRepo(repo).getInt(key, defValue)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getRepo(repo).storeInt(key, value)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getRepo(repo).getLong(key, defValue)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getRepo(repo).storeLong(key, value)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getRepo(repo).getFloat(key, defValue)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getRepo(repo).storeFloat(key, value)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getRepo(repo).getBoolean(key, defValue)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getRepo(repo).storeBoolean(key, value)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        return getRepo(repo).getBytes(key, defValue)?: defValue
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        getRepo(repo).storeBytes(key, value)
    }

    private fun createPreloadRepo(repo: String): Keva {
        // Opened with Keva.getRepo, whereas lazily opened repos use getRepoSync. It is cached so
        // getRepo finds it without reopening.
        val keva = Keva.getRepo(repo, 0)
        repos[repo] = keva
        SdkLogger.d(TAG, "create keva repo preload $repo")
        return keva
    }

    private fun createSyncRepo(repo: String): Keva {
        // Reached only on a cache miss in getRepo. The new instance replaces any entry already
        // stored under that name.
        val keva = Keva.getRepoSync(repo, 0)
        repos[repo] = keva
        SdkLogger.d(TAG, "create keva repo sync $repo")
        return keva
    }

    private fun getRepo(repo: String): Keva {
        // Does not check hasInit, so a repo is opened on demand whether or not initialize has run.
        return repos[repo] ?: createSyncRepo(repo)
    }
}
