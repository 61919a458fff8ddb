package com.bytedance.minigame.transfer.sdk.hook

import android.os.IBinder
import com.bytedance.minigame.transfer.sdk.alipay.order.PayParamKeys
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * 支付的时候完善一下 connection
 */
class AliPayServiceHookHandler(private val originServiceConnection: Any) : InvocationHandler {
    companion object {
        private const val TAG = "Anti_AliPayServiceHookHandler"

        private const val ON_SERVICE_CONNECTED = "onServiceConnected"
    }

    /**
     * Every call is forwarded to originServiceConnection. Only onServiceConnected with non-null
     * args has its binder argument wrapped first.
     */
    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        if (ON_SERVICE_CONNECTED == method?.name && args != null) {
            try {
                Logger2.logMessage(TAG, "invoked ${method.name}, origin: $originServiceConnection")
                // The binder is the second argument of onServiceConnected(name, binder). A bad
                // index or cast ends in the catch, and the call still goes through unchanged.
                val iBinder: IBinder = args[1] as IBinder
                val interfaceDescriptor = iBinder.interfaceDescriptor
                // The descriptor match ignores case. A null descriptor counts as no match, so the
                // binder is left as is.
                if (interfaceDescriptor?.equals(PayParamKeys.keyFourth, true) == true) {
                    // 匹配的服务，才去处理IBinder
                    val hookDecorativeBinder =
                        Proxy.newProxyInstance(iBinder.javaClass.classLoader, arrayOf(IBinder::class.java),  ZeusTransformUtils.preCheckCast(BinderHookHandler(iBinder), InvocationHandler::class.java, "com.bytedance.minigame.transfer.plugin") as InvocationHandler) as IBinder
                    args[1] = ZeusTransformUtils.preCheckCast(hookDecorativeBinder, IBinder::class.java, "com.bytedance.minigame.transfer.plugin") as IBinder
                    Logger2.logMessage(TAG, "invoked ${method.name}, replace IBinder arg for descriptor $interfaceDescriptor success")
                } else {
                    Logger2.warn(TAG, "invoked ${method.name}, ignore for descriptor($interfaceDescriptor) not fix ${PayParamKeys.keyFourth}")
                }
            } catch (e: Throwable) {
                Logger2.warnWithError(TAG, "invoked ${method.name}, replace IBinder arg for descriptor ${PayParamKeys.keyFourth} failed", e)
            }
        }
        // This runs even when wrapping failed, so the original connection always gets the
        // callback, with the replaced binder if wrapping worked.
        return try {
            if (args != null) method?.invoke(originServiceConnection, *args) else method?.invoke(originServiceConnection)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
