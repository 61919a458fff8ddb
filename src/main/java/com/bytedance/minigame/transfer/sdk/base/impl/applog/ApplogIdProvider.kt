/*
 * Wraps an AppLog context to expose did, iid and ssid, each with a fallback to ApplogIdCache when
 * the live value is blank, and converts did to a Long. As an IDataObserver it hears when AppLog
 * loads or refreshes ids. It then posts to the UI thread, caches the ids and calls every
 * IdLoadListener, but only once did is non-blank. A listener added later is also called on the UI
 * thread with the current ids if a did is already known.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.applog

import com.bytedance.applog.IDataObserver
import com.bytedance.applog.AppLogContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.IdLoadListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class ApplogIdProvider(appLogInstance: AppLogContext) : IDataObserver {

    private val appLog: AppLogContext = appLogInstance
    /**
     * Iteration works on a snapshot, so a one-shot listener can remove itself during forEach
     * without a ConcurrentModificationException.
     */
    private val observers = CopyOnWriteArrayList<IdLoadListener>()

    fun getDid(): String {
        return appLog.getDid() ?: ""
    }

    fun getDidOrCached(): String {
        return getDid().ifBlank {
            ApplogIdCache.getDid()
        }
    }

    fun getDidLong(): Long {
        return hashToLong(getDid())
    }

    fun getDidOrCachedLong(): Long {
        return hashToLong(getDidOrCached())
    }

    /**
     * 将 did 转换为 Long：可直接解析为数字时返回该数字，否则计算类似于 Java String.hashCode() 的 Long 哈希值，结果为负时清除符号位
     *
     * @param did 输入的字符串
     * @return 对应的 Long 值，空白字符串返回 0
     */
    fun hashToLong(did: String): Long {
        if (did.isBlank()) return 0L

        // A numeric did such as "12345" is returned as is, and "-5" returns -5, because the sign
        // clearing below applies only to hashed values.
        val toLongOrNull = did.toLongOrNull()
        if (toLongOrNull != null) return toLongOrNull

        var hash: Long = 0
        for (c in did.toCharArray()) {
            // Example: "ab" gives 31*97 + 98 = 3105; long strings can overflow and wrap.
            hash = 31 * hash + c.code
        }
        // Masking with Long.MAX_VALUE clears the sign bit, so a hashed result is never negative.
        return if (hash < 0) hash and Long.MAX_VALUE else hash
    }

    fun getIid(): String {
        return appLog.getIid() ?: ""
    }

    fun getIidOrCached(): String {
        return getIid().ifBlank {
            ApplogIdCache.getIid()
        }
    }

    fun getSsid(): String {
        return appLog.getSsidValue() ?: ""
    }

    fun getSsidOrCached(): String {
        return getSsid().ifBlank {
            ApplogIdCache.getSsid()
        }
    }

    fun addIdLoadListener(listener: IdLoadListener) {
        observers.add(listener)
        notifyNewListener(listener)
    }

    fun removeIdLoadListener(listener: IdLoadListener) {
        observers.remove(listener)
    }

    fun addLoadListenerOnce(listener: IdLoadListener) {
        addIdLoadListener(object : IdLoadListener {

            // Guards against a second delivery, for example when the posts from both
            // notifyNewListener and notifyObservers run before the removal.
            private var invoked: Boolean = false

            override fun onIdLoad(did: String, iid: String, ssid: String) {
                if (invoked) return
                invoked = true
                listener.onIdLoad(did, iid, ssid)
                removeIdLoadListener(this)
            }
        })
    }

    private fun notifyNewListener(listener: IdLoadListener) {
        // This is skipped while no did exists, so the listener then waits for notifyObservers.
        MainThreadHelper.postOnUiThread {
            val did = getDidOrCached()
            if (did.isNotBlank()) {
                listener.onIdLoad(did, getIidOrCached(), getSsidOrCached())
            }
        }
    }

    private fun notifyObservers() {
        MainThreadHelper.postOnUiThread {
            val did = getDidOrCached()
            val iid = getIidOrCached()
            val ssid = getSsidOrCached()
            // This is the only place the cache is written; blank iid or ssid values are dropped by
            // the cache setters.
            if (did.isNotBlank()) {
                ApplogIdCache.setDid(did)
                ApplogIdCache.setIid(iid)
                ApplogIdCache.setSsid(ssid)
                observers.forEach {
                    it.onIdLoad(did, iid, ssid)
                }
            }
        }
    }

    // IDataObserver 获取 id
    override fun onIdLoaded(did: String?, iid: String?, ssid: String?) {
        // The callback arguments are ignored; the ids are read again from AppLog, with the cache
        // as fallback.
        notifyObservers()
    }

    override fun onRemoteIdGet(changed: Boolean, oldDid: String?, newDid: String?, oldIid: String?, newIid: String?, oldSsid: String?, newSsid: String?) {
        notifyObservers()
    }

    override fun onRemoteAbConfigGet(changed: Boolean, abConfig: JSONObject?) {
    }

    override fun onAbVidsChange(vids: String?, extVids: String?) {
    }

    override fun onRemoteConfigGet(changed: Boolean, config: JSONObject?) {
    }
}
