package com.bytedance.sdk.bridge.js.handler

import com.bytedance.sdk.bridge.js.spec.JsCallContext
import org.json.JSONObject

interface JsHandler {
    /**
     * 当JS与native的能力桥接发生时会触发此方法
     *
     * @param params 由JS端传递过来的参数，为json对象
     * @param context 由桥接框架提供的上下文对象
     */
    fun handle(params: JSONObject?, context: JsCallContext)
    /**
     * Called when a registry replaces this handler or is released.
     */
    fun onTerminate()
}
