/*
 * On load, hooks a plugin into two SDK signals: each settings update re-reads the
 * zeus_plugin_settings JSON into ZeusConfig, and each id load from the event tracker pushes the
 * tracker's last active time into ZeusDidDepend as a string.
 */
package com.bytedance.minigame.transfer.sdk.impl.plugin

import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.plugin.depend.ZeusConfig
import com.bytedance.minigame.transfer.sdk.api.plugin.depend.ZeusDidDepend
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator

class PluginSettingsLoader : BaseLifecycleListener(), PluginApi {

    companion object {
        private const val SETTINGS_KEY = "zeus_plugin_settings"
    }

    override fun onLoad(context: Context) {
        super.onLoad(context)
        // Listeners are attached only if the services are registered when onLoad runs; a missing
        // service is skipped.
        ServiceLocator.instance.getService(SettingsManager::class.java)?.apply {
            addSettingsListener {
                loadZeusSettings()
            }
        }
        ServiceLocator.instance.getService(EventTracker::class.java)?.apply {
            addIdLoadListener { did, iid, ssid ->
                onDidChanged(did, iid, ssid)
            }
        }
    }

    private fun loadZeusSettings() {
        val zeusSettings =
            ServiceLocator.instance.getService(SettingsManager::class.java)
                ?.getSettingsJson(SETTINGS_KEY)
        // A missing manager or settings entry leaves ZeusConfig unchanged.
        zeusSettings?.run {
            ZeusConfig.updateZeusConfig(this)
        }
    }

    /**
     * The did, iid and ssid arguments are not used; the value stored is the last active time.
     */
    private fun onDidChanged(did: String, iid: String, ssid: String) {
        ServiceLocator.instance.getService(EventTracker::class.java)?.getLastActiveTime()?.run {
            ZeusDidDepend.setZeusDid(this.toString())
        }
    }
}
