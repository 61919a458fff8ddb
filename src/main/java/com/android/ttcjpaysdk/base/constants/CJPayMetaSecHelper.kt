/*
 * Forwards event messages to a MetaSec client built on demand for the host aid. reportEvent checks
 * its input, then reads metaSecManager, whose getter does a one-time class lookup, caches the
 * result in availability, and creates the client once in its backing field; any throwable while
 * reporting is swallowed.
 */
package com.android.ttcjpaysdk.base.constants

import com.android.ttcjpaysdk.base.PayHostInfo
import com.bytedance.mobsec.metasec.ml.ForwardingMetaSecClient
import com.bytedance.mobsec.metasec.ml.MetaSecUtils
import com.volcengine.zeus.transform.ZeusTransformUtils

object CJPayMetaSecHelper {
    // -1: not checked yet, 0: MetaSec classes missing, 1: available
    @Volatile
    private var availability: Int = -1

    private var metaSecManager: ForwardingMetaSecClient? = null
        get() {
            // While the host aid, as returned by preCheckCast, is null or empty, no client is
            // built and availability is left as it is, so the lookup runs on a later call.
            if (ZeusTransformUtils.preCheckCast(PayHostInfo.hostAid, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin").isNullOrEmpty()) {
                return null
            }
            if (availability == -1) {
                availability = isMetaSecAvailable()
                if (availability == 0) {
                    return null
                }
            }
            if (field == null) {
                field = MetaSecUtils.createClient(PayHostInfo.hostAid)
            }
            return field
        }

    @JvmStatic
    fun reportEvent(message: String?) {
        try {
            // Once the class lookup has failed (availability 0), reporting stops here before the
            // getter is reached.
            if (message.isNullOrEmpty() || availability == 0 || PayHostInfo.hostAid.isNullOrEmpty()) {
                return
            }
            metaSecManager?.report(message)
        } catch (throwable: Throwable) {
            // no-op
        }
    }

    private fun isMetaSecAvailable(): Int {
        return try {
            ZeusTransformUtils.forName(CJPayRequestConstants.META_SEC_MANAGER_CLASS_NAME, "com.bytedance.minigame.transfer.plugin")
            1
        } catch (throwable: Exception) {
            0
        }
    }
}
