/*
 * Fetches remote settings once startup finishes, caches each top-level entry and tells registered
 * listeners. A successful reply is reported and then applied on the disk IO thread. Each key is
 * saved through SettingsCache there, and only then are listeners notified on the main thread.
 * Reads only touch the cache, so they return the last saved values even before a fetch completes.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.settings

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsListener
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.impl.MinigameReporter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class SettingsService : BaseLifecycleListener(), SettingsManager {
    override fun onStartFinish(context: Context) {
        super.onStartFinish(context)
        loadSettings()
    }

    override fun loadSettings() {
        // Without a NetworkManager service or Retrofit instance the fetch is skipped silently, and
        // nothing is reported.
        val retrofit = ServiceLocator.getService(NetworkManager::class.java)?.getRetrofit() ?: return
        val settingsApi = retrofit.create(ISettingsNetworkApi::class.java) ?: return
        // Success needs a successful response, a body, and a body message of exactly success.
        // Otherwise the failure is reported with the HTTP code and the server message, falling
        // back to the transport error message.
        settingsApi.fetchSettings("minigame_transfer_sdk").enqueue { response ->
            if (response.isSuccessful() && response.body != null && response.body!!.isSuccess()) {
                SdkLogger.v(TAG, "updateSettings: fetch settings success! logId: " + response.body!!.data.logId)
                MinigameReporter.reportSettings(true)
                // The Gson tree is turned into a string here so the IO thread can reparse it with
                // org.json.
                val settings = response.body!!.data.settings.toString()
                ThreadPool.diskIO.execute { applySettings(settings) }
            } else {
                val errorCode = response.httpCode
                val errorMessage = response.body?.message ?: response.errorMessage
                MinigameReporter.reportSettings(false, errorCode, errorMessage)
                SdkLogger.d(TAG, "updateSettings: fetch settings failed! httpCode: " + response.httpCode +
                        ", errorMessage: " + response.errorMessage +
                        ", settings: " + response.body
                )
            }
        }
    }

    private fun applySettings(settings: String) {
        val result = runCatching {
            val settingsJson = JSONObject(settings)
            // 保存信息
            val keys = settingsJson.keys()
            // Keys missing from this response are not removed, so their earlier cached values
            // stay.
            while (keys.hasNext()) {
                val settingsName = keys.next()
                // A key whose value is not a JSON object is stored as an empty object.
                SettingsCache.saveSettings(settingsName, settingsJson.optJSONObject(settingsName) ?: JSONObject())
            }
            // 通知设置更新了
            for (listener in listeners) {
                // Listeners are notified only after every key is saved. A parse error stops saving
                // midway, skips all notifications and is only logged.
                ThreadPool.mainThread.execute { notifyListener(listener) }
            }
        }
        val exception = result.exceptionOrNull()
        if (exception != null) {
            SdkLogger.w(TAG, "updateSettings: fetch settings success but parse settings exception!!!", exception)
        }
    }

    override fun getSettingsJson(settingsName: String): JSONObject? {
        return SettingsCache.getSettings(settingsName)
    }

    override fun <T> getSettingsValue(settingsName: String, clazz: Class<T>): T? {
        return try {
            val settingsJson = SettingsCache.getSettings(settingsName)
            SdkLogger.v(TAG, "getSettings: $settingsName: $settingsJson")
            SdkContext.gson.fromJson(settingsJson.toString(), clazz)
        } catch (t: Throwable) {
            try {
                // When the cached JSON cannot be mapped onto clazz, a default instance from its
                // no-arg constructor is returned, or null if that fails too.
                clazz.newInstance()
            } catch (t2: Throwable) {
                null
            }
        }
    }

    override fun addSettingsListener(listener: SettingsListener) {
        // addIfAbsent keeps a listener from being registered, and so notified, twice per update.
        // The copy-on-write list lets the IO thread iterate while other threads add or remove
        // listeners.
        listeners.addIfAbsent(listener)
    }

    override fun removeSettingsListener(listener: SettingsListener) {
        listeners.remove(listener)
    }

    private val listeners = CopyOnWriteArrayList<SettingsListener>()
    companion object {
        private const val TAG = "SettingsService"

        private fun notifyListener(listener: SettingsListener) {
            listener.onSettingsUpdate()
        }
    }
}
