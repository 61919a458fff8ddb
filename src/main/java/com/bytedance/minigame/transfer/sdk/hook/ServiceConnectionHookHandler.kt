/*
 * Proxy handler for a service connection object. When asBinder is called on it, it extracts the
 * ServiceConnection held by the dispatcher behind it and swaps that for a proxy driven by
 * AliPayServiceHookHandler. Extraction goes through mDispatcher, then its get(), then either
 * getServiceConnection() or the mConnection field. setServiceConnection follows the same path and
 * writes the proxy into mConnection. Every call, asBinder included, is then forwarded to the
 * original object, and reflection failures are logged without stopping the forward.
 */
package com.bytedance.minigame.transfer.sdk.hook

import android.content.ServiceConnection
import com.bytedance.minigame.transfer.sdk.util.FieldUtil
import com.bytedance.minigame.transfer.sdk.util.Logger2
import com.bytedance.minigame.transfer.sdk.util.MethodUtil
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * binder代理
 * @param originServiceConnection 原binder对象
 */
class ServiceConnectionHookHandler constructor(private val originServiceConnection: Any) :
  InvocationHandler {

  companion object {
    private const val TAG = "Anti_AliPayServiceConnectionHookHandler"
  }

  override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
    val originMethodName = method?.name
    // Only asBinder triggers the swap; every other method name goes straight to the forward.
    when (originMethodName) {
      "asBinder" -> {
        Logger2.logMessage(
          TAG, "invoked asBinder, " +
            "origin: $originServiceConnection"
        )

        try {
          val serviceConnectionObject =
            extractServiceConnection(originServiceConnection)
          // A null extraction leaves the connection untouched. Any failure during the swap is
          // caught, so asBinder still returns the original's result.
          if (serviceConnectionObject != null) {
            // The proxy implements only ServiceConnection and uses that interface's class loader.
            // The handler passes through preCheckCast with the plugin identifier before being cast
            // to InvocationHandler.
            val serviceConnection = Proxy.newProxyInstance(
              ServiceConnection::class.java.classLoader, arrayOf(ServiceConnection::class.java),
              ZeusTransformUtils.preCheckCast(
                AliPayServiceHookHandler(serviceConnectionObject),
                InvocationHandler::class.java,
                "com.bytedance.minigame.transfer.plugin"
              ) as InvocationHandler
            )
            setServiceConnection(originServiceConnection, serviceConnection)
            Logger2.logMessage(
              TAG,
              "invoked asBinder, " + "replace ServiceConnection for $originServiceConnection success, " +
                "origin: $serviceConnectionObject"
            )
          }
        } catch (e: Throwable) {
          Logger2.warnWithError(
            TAG,
            "invoked asBinder, " + "replace ServiceConnection for $originServiceConnection failed",
            e
          )
        }
      }
    }

    // InvocationTargetException is unwrapped, so the caller sees the exception the original threw.
    return try {
      if (args != null) {
        method?.invoke(originServiceConnection, *args)
      } else {
        method?.invoke(originServiceConnection)
      }
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /**
   * Tries the getServiceConnection() accessor first and reads the mConnection field only when that
   * gives null. A failure anywhere along the shared mDispatcher path returns null.
   */
  private fun extractServiceConnection(originServiceConnection: Any): Any? {
    var serviceConnectionObj: Any? = null
    try {
      val sdField = FieldUtil.getField(originServiceConnection.javaClass, "mDispatcher")
      val sdObj = sdField.get(originServiceConnection)
      // The object in mDispatcher is read through its no-arg get(). If that returns null, the
      // following reflective calls throw, and the outer catch returns null.
      val sdGetMethod = MethodUtil.findMethod(sdObj.javaClass, "get")
      val sd = sdGetMethod.invoke(sdObj)
      Logger2.logMessage(
        TAG,
        "getServiceConnectionObject sd=$sd", true
      )

      // A failure of the accessor strategy is logged but not fatal; the field read below serves as
      // the fallback.
      val useMethodStrategyResult = try {
        MethodUtil.findMethod(sd.javaClass, "getServiceConnection").invoke(sd)
      } catch (t: Throwable) {
        Logger2.warnWithError(
          TAG,
          "getServiceConnectionObject, getServiceConnection failed",
          t
        )
        null
      }
      if (useMethodStrategyResult != null) {
        serviceConnectionObj = useMethodStrategyResult
      }

      // 如果getServiceConnection方法反射方式无法获取，则尝试直接从mConnection获取
      if (serviceConnectionObj == null) {
        val fieldStrategyResult = try {
          FieldUtil.getField(sd.javaClass, "mConnection").get(sd)
        } catch (t: Throwable) {
          Logger2.warnWithError(
            TAG,
            "getServiceConnectionObject, get mConnection failed",
            t
          )
          null
        }
        if (fieldStrategyResult != null) {
          serviceConnectionObj = fieldStrategyResult
        }
      }

      if (serviceConnectionObj != null) {
        Logger2.logMessage(
          TAG,
          "getServiceConnectionObject from $originServiceConnection success, " +
            "serviceConn=$serviceConnectionObj",
          true
        )
        // Logs each interface the extracted object implements, for diagnosis only.
        printInterfaces(serviceConnectionObj)
      }
    } catch (e: Throwable) {
      Logger2.warnWithError(
        TAG,
        "getServiceConnectionObject failed",
        e
      )
      // Any failure discards a partly obtained result, so callers see either a full extraction or
      // null.
      serviceConnectionObj = null
    }
    return serviceConnectionObj
  }

  /**
   * Always writes through the dispatcher's mConnection field, whichever strategy the read used.
   * Returns null when any step fails.
   */
  private fun setServiceConnection(
    originServiceConnection: Any,
    serviceConnection: Any?
  ): Any? {
    return try {
      val sdField = FieldUtil.getField(originServiceConnection.javaClass, "mDispatcher")
      val sdObj = sdField.get(originServiceConnection)
      val sdGetMethod = MethodUtil.findMethod(sdObj.javaClass, "get")
      val sd = sdGetMethod.invoke(sdObj)
      Logger2.logMessage(
        TAG,
        "setServiceConnectionObject, sd=$sd", true
      )

      // The field is looked up on the runtime class of the dispatcher object, so it must be
      // declared where FieldUtil can find it.
      val connectionField = FieldUtil.getField(sd.javaClass, "mConnection")
      connectionField[sd] = serviceConnection
      Logger2.logMessage(
        TAG,
        "setServiceConnectionObject for $originServiceConnection success", true
      )
    } catch (e: Throwable) {
      Logger2.warnWithError(TAG, "setServiceConnectionObject failed", e)
      null
    }
  }

  /**
   * interfaces is read outside the try; only failures while logging are caught. A class with no
   * interfaces logs nothing.
   */
  private fun printInterfaces(serviceConnObj: Any) {
    val interfaces = serviceConnObj.javaClass.interfaces
    try {
      for (i in interfaces.indices) {
        Logger2.logMessage(
          TAG,
          serviceConnObj.javaClass.toString() + " interface" + i + ":" + interfaces[i].name,
          true
        )
      }
    } catch (e: Throwable) {
      Logger2.warnWithError(TAG, "printInterfaces failed", e)
    }
  }
}
