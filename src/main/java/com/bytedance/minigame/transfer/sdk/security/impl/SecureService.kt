/*
 * Lifecycle listener that, once startup finishes, runs the anti-protection entry and then reads
 * the app's signature on the disk I/O pool. The signature is passed back to the main thread and
 * attached to the event tracker as a custom "app_signature" header. That header therefore appears
 * only after this asynchronous round trip completes.
 */
package com.bytedance.minigame.transfer.sdk.security.impl

import android.app.Application
import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.security.antihook.GameAntiProtectEntrance
import com.bytedance.minigame.transfer.sdk.security.api.AntiProtectFeature

class SecureService : BaseLifecycleListener(), AntiProtectFeature {

    companion object{
        private const val TAG = "SecureService"

        /**
         * Called from the disk I/O pool; only the signature read happens there, and the header
         * write is posted to the main thread.
         */
        private fun loadAppSignature() {
            val application = SdkContext.appContext as Application
            val appSignature = AppInfoUtils.getAppSignature(application)

            ThreadPool.mainThread.execute{
                applyAppSignature(appSignature)
            }

        }

        private fun applyAppSignature(appSignature: String){
            val eventTracker = ServiceLocator.getService(
                EventTracker::class.java
            )
            // Does nothing when no EventTracker service is registered.
            eventTracker?.addHeaderCustom("app_signature", appSignature)
        }

    }
    /**
     * The protection entry runs synchronously on the thread delivering this callback; only the
     * signature work is moved off it.
     */
    override fun onStartFinish(context: Context) {
        super.onStartFinish(context)
        GameAntiProtectEntrance.init(context)
        ThreadPool.diskIO.execute {
            loadAppSignature()
        }

    }
}
