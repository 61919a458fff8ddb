/*
 * Points the cert SDK's process-wide adapter singletons at the plug-in and sets up face
 * certification, using the caller's context. The SDK keeps all of this state, so prepare has an
 * effect only once. Every later call returns at once, even from another thread.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.ss.android.bytedcert.PluginCertHandler
import com.ss.android.cert.manager.CertAdapterManager
import com.ss.android.cert.manager.CertConfig
import com.ss.android.cert.manager.CertConfigFacade
import com.ss.android.cert.manager.api.EventListener
import com.ss.android.cert.zim.ZimFaceCertifier
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sets the cert SDK up once per process before its first use: its config, the face provider, the
 * network adapter (CertNetwork, through the plug-in's HTTP stack), the monitor adapter, which
 * passes the SDK's events to the plug-in's EventTracker, and the face verification SDK
 * (ZimFaceCertifier registers itself as the meta-info adapter).
 */
object CertSdkDepend {
    /**
     * Set to true before any setup step runs, so a later call returns at once even if an earlier
     * call threw partway through.
     */
    private val prepared = AtomicBoolean(false)

    fun prepare(context: Context) {
        // Of any number of concurrent callers, compareAndSet lets exactly one continue to the
        // setup steps.
        if (!prepared.compareAndSet(false, true)) {
            return
        }
        CertConfigFacade.setConfig(CertConfig())
        CertAdapterManager.getInstance().setCertProvider(PluginCertHandler())
        CertAdapterManager.getInstance().setNetworkAdapter(CertNetwork())
        CertAdapterManager.getInstance().setMonitorAdapter(object : EventListener {
            override fun getAppId(): Int = 0

            override fun onEvent(event: String, jsonObject: JSONObject?) {
                // An event with no payload reaches the tracker as an empty JSONObject. When no
                // EventTracker is registered, the event is dropped.
                ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(event, jsonObject ?: JSONObject())
            }
        })
        ZimFaceCertifier().init(context)
    }
}
