/*
 * Turns the annotated methods of a JsbTypes object into JS-to-native handlers and adds them to or
 * removes them from JsCallNativeManager. forEachJsbMethod uses reflection to find each declared
 * method that carries JsbMethod and takes exactly (JsbHandler, JSONObject). wrapHandler wraps each
 * such method in a ThreadedHandler built with the annotation's thread. The annotation's type picks
 * the table: "function" goes to callHandlers, "event" goes to eventHandlers, and anything else is
 * only logged. Global calls key handlers by name alone, while the Webview variants also key them
 * by the given WebView, so unregistering must use the same scope and WebView as registering.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * JS调用/事件监听 转换为 NativeDelegate
 */
object JsCallNativeDelegateAdapter {

    private const val TAG = "JsCallNativeDelegateAdapter"

    /**
     * 注册全局jsb方法
     */
    fun registerGlobal(jsbMethod: JsbTypes) {
        wrapHandler(jsbMethod) { jsbMethodInfo, nativeHandler ->
            if (jsbMethodInfo.type == "function") {
                JsCallNativeManager.callHandlers.registerHandler(jsbMethodInfo.name, nativeHandler)
            } else if (jsbMethodInfo.type == "event") {
                JsCallNativeManager.eventHandlers.registerHandler(jsbMethodInfo.name, nativeHandler)
            } else {
                SdkLogger.d(TAG, "registerJsbGlobal error: ${jsbMethodInfo.type} is unknown")
            }
        }
    }

    /**
     * 注销全局jsb方法
     */
    fun unregisterGlobal(jsbMethod: JsbTypes) {
        // Removal needs only the annotation's name and type, so the reflected Method goes unused
        // here. The same validity filter still runs, so only methods that registration would have
        // accepted are removed.
        forEachJsbMethod(jsbMethod) { jsbMethodInfo, method ->
            if (jsbMethodInfo.type == "function") {
                JsCallNativeManager.callHandlers.unregisterHandler(jsbMethodInfo.name)
            } else if (jsbMethodInfo.type == "event") {
                JsCallNativeManager.eventHandlers.unregisterHandler(jsbMethodInfo.name)
            } else {
                SdkLogger.d(
                    TAG,
                    "unregisterJsbGlobal error: ${jsbMethodInfo.type} is unknown"
                )
            }
        }
    }

    /**
     * 注册局部jsb方法
     */
    fun registerWebview(webView: WebView, jsbMethod: JsbTypes) {
        wrapHandler(jsbMethod) { jsbMethodInfo, nativeHandler ->
            if (jsbMethodInfo.type == "function") {
                JsCallNativeManager.callHandlers.registerViewHandler(webView, jsbMethodInfo.name, nativeHandler)
            } else if (jsbMethodInfo.type == "event") {
                JsCallNativeManager.eventHandlers.registerViewHandler(webView, jsbMethodInfo.name, nativeHandler)
            } else {
                SdkLogger.d(
                    TAG,
                    "registerJsbWebview error: ${jsbMethodInfo.type} is unknown"
                )
            }
        }
    }

    /**
     * 注销局部jsb方法
     */
    fun unregisterWebview(webView: WebView, jsbMethod: JsbTypes) {
        forEachJsbMethod(jsbMethod) { jsbMethodInfo, method ->
            if (jsbMethodInfo.type == "function") {
                JsCallNativeManager.callHandlers.unregisterViewHandler(webView, jsbMethodInfo.name)
            } else if (jsbMethodInfo.type == "event") {
                JsCallNativeManager.eventHandlers.unregisterViewHandler(webView, jsbMethodInfo.name)
            } else {
                SdkLogger.d(
                    TAG,
                    "unregisterJsbWebview error: ${jsbMethodInfo.type} is unknown"
                )
            }
        }
    }

    /**
     * 将每个jsb方法包装为 ThreadedHandler，反射调用原方法
     */
    private fun wrapHandler(
        jsbMethod: JsbTypes,
        function: (JsbMethod, JsCallNativeDelegate.ThreadedHandler) -> Unit
    ) {
        // Each handler invokes the reflected method on the jsbMethod instance. It passes this and
        // the incoming JSONObject as the two arguments that isValidJsbMethod checked for, and it
        // runs on the thread named by the annotation.
        forEachJsbMethod(jsbMethod) { jsbMethodInfo, method ->
            function(jsbMethodInfo, JsCallNativeDelegate.ThreadedHandler(jsbMethodInfo.thread) { jsonObject ->
                method.invoke(jsbMethod, this, jsonObject)
            })
        }
    }

    /**
     * 遍历带 JsbMethod 注解且参数为 (JsbHandler, JSONObject) 的方法，异常时仅打印日志
     */
    private fun forEachJsbMethod(
        jsbMethod: JsbTypes,
        function: (JsbMethod, Method) -> Unit
    ) {
        // An exception from reflection or from a callback ends the loop early, so the methods not
        // yet visited are skipped. The error is only logged, which can leave a registration partly
        // done.
        runCatching {
            // declaredMethods lists only methods declared on the concrete class, including private
            // ones, and leaves out inherited ones. setAccessible lets invoke reach the private
            // ones later.
            jsbMethod::class.java.declaredMethods.forEach { method ->
                method.isAccessible = true
                val jsbMethodInfo = method.getAnnotation(JsbMethod::class.java) ?: return@forEach
                if (isValidJsbMethod(method)) {
                    function(jsbMethodInfo, method)
                }
            }
        }.onFailure {
            SdkLogger.w(TAG, "handlerJsbMethod error!", it)
        }
    }

    private fun isValidJsbMethod(method: Method): Boolean {
        return runCatching {
            // runCatching is inline, so these returns exit isValidJsbMethod directly, and
            // getOrDefault applies only when reading parameterTypes throws. For example, a method
            // taking (JsbHandler, JSONObject, Int) has three parameters and is rejected here.
            if (method.parameterTypes.size != 2) return false
            return (method.parameterTypes[0] == JsbHandler::class.java)
                    && (method.parameterTypes[1] == JSONObject::class.java)
        }.getOrDefault(false)
    }

}
