/*
 * Serves as the InvocationHandler of a dynamic proxy, turning the first argument of any proxied
 * call, a string map, into one onResult call on the stored IH5PayCallback. The called method is
 * not inspected, and every call returns null.
 */
package com.android.ttcjpaysdk.base.utils

import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.TypeCastException

class H5PayCallbackHandler(callback: IH5PayCallback?) : InvocationHandler {

    private val callback: IH5PayCallback?

    init {
        this.callback = ZeusTransformUtils.wrapperContextForParams(callback, IH5PayCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IH5PayCallback?
    }

    public fun getCallback(): IH5PayCallback? {
        return this.callback
    }

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>): Any? {
        try {
            // A null first argument throws here; the catch below swallows it, so the callback is
            // not called.
            val paramsMap = ZeusTransformUtils.preCheckCast(args[0]
                ?: throw TypeCastException("null cannot be cast to non-null type kotlin.collections.Map<kotlin.String, kotlin.String>"), Map::class.java, "com.bytedance.minigame.transfer.plugin") as Map<String, String>
            // resultCode "0" maps to 0, "1" to 4, and any other value or a missing key to 2.
            val resultCode = when (ZeusTransformUtils.preCheckCast(paramsMap["resultCode"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String?) {
                "0" -> 0
                "1" -> 4
                else -> 2
            }
            val resultMsg = ZeusTransformUtils.preCheckCast(paramsMap["errorMsg"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String? ?: ""
            callback?.onResult(resultCode, resultMsg)
        } catch (e: Exception) {
        }
        return null
    }
}
