/*
 * Holds payment settings for the whole process in a singleton: an app id and two callbacks whose
 * setters pass each value through ZeusTransformUtils.wrapperContextForParams before storing it.
 * release resets all three, so a value set by one caller stays visible to every later reader until
 * release is called.
 */
package com.ss.android.dypay.manager

import com.ss.android.dypay.api.IDyPayEventCallback
import com.ss.android.dypay.api.IDyPayResultCallback
import com.volcengine.zeus.transform.ZeusTransformUtils

object DyPayConfig {
    var appId: String = ""

    var resultCallback: IDyPayResultCallback? = null
        set(value) {
            field = ZeusTransformUtils.wrapperContextForParams(value, IDyPayResultCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IDyPayResultCallback?
        }

    var eventCallback: IDyPayEventCallback? = null
        set(value) {
            field = ZeusTransformUtils.wrapperContextForParams(value, IDyPayEventCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IDyPayEventCallback?
        }

    fun release() {
        appId = ""
        // These assignments go through the property setters rather than the backing fields, so
        // even the cleared null passes through the same wrapping step.
        resultCallback = ZeusTransformUtils.preCheckCast(null, IDyPayResultCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IDyPayResultCallback?
        eventCallback = ZeusTransformUtils.preCheckCast(null, IDyPayEventCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IDyPayEventCallback?
    }
}
