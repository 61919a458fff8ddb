/*
 * Proxy handler wrapped around a binder object that inspects transact calls and then forwards
 * every call to the original. For transaction codes 1 and 9 it rewinds the request parcel, checks
 * the interface token against PayParamKeys.keyFourth, reads the first string, and passes it with
 * the call stack to AntiPayCheatHelper.parseAlipayBinder. After that it sets the parcel position
 * to the end of the data before the original transact runs.
 */
package com.bytedance.minigame.transfer.sdk.hook

import android.os.Parcel
import com.bytedance.minigame.transfer.sdk.alipay.order.AntiPayCheatHelper
import com.bytedance.minigame.transfer.sdk.alipay.order.PayParamKeys
import com.bytedance.minigame.transfer.sdk.util.Logger2
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 *
 * binder代理
 * @param originBinder 原binder对象
 */
class BinderHookHandler constructor(private val originBinder: Any) : InvocationHandler {

  companion object {
    private const val TAG = "Anti_AliPayBinderHookHandler"
  }

  override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
    val originMethodName = method?.name
    if ("transact" == originMethodName && args != null) {
      var parcelData: Parcel? = null
      var originPosition = 0
      var parseException: Throwable? = null
      try {
        // args[0] is the transaction code and args[1] the request parcel. A failed cast is caught
        // below, and the call is still forwarded.
        val command = args[0] as Int
        parcelData = args[1] as Parcel
        if (command == 1 || command == 9) {
          // The data size is recorded before rewinding. It stays 0 for other codes, which skips
          // the restore below; for example, a 120-byte parcel is read from 0 and then set to 120.
          originPosition = parcelData.dataSize()
          try {
            parcelData.setDataPosition(0)
            // enforceInterface throws if the token differs, which lands in parseError and skips
            // the payload parse.
            parcelData.enforceInterface(PayParamKeys.keyFourth)
            val payload = parcelData.readString()
            Logger2.logMessage(
              TAG, "invoked ${method?.name}, " +
                "origin: $originBinder, command: $command, $payload"
            )
            AntiPayCheatHelper.parseAlipayBinder(
              payload.orEmpty(), Logger2.getCallStackText()
            )
          } catch (parseError: Throwable) {
            parseException = parseError
          }
        }
      } catch (throwable: Throwable) {
        parseException = throwable
      }

      // The restore sits in finally, so even a failing log call still leaves the parcel positioned
      // at its end.
      if (parseException != null) {
        try {
          Logger2.warnWithError(
            TAG, "invoked transact, parse failed", parseException
          )
        } finally {
          if (originPosition > 0 && parcelData != null) {
            parcelData.setDataPosition(originPosition)
          }
        }
      } else if (originPosition > 0 && parcelData != null) {
        parcelData.setDataPosition(originPosition)
      }
    }

    // What the original throws reaches the caller as it is, not wrapped by Method.invoke.
    return try {
      if (args != null) {
        method?.invoke(originBinder, *args)
      } else {
        method?.invoke(originBinder)
      }
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }
}
