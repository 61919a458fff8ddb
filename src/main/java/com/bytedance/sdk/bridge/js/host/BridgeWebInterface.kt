/*
 * Abstraction over the hosting web container, exposing its activity, current URL, page loading and
 * JavaScript object registration.
 */
package com.bytedance.sdk.bridge.js.host

import android.app.Activity

/**
 * Web 容器代理接口
 */
interface BridgeWebInterface {
    /**
     * 获取当前 activity
     */
    val activity: Activity
    fun getUrl(): String?
    fun addJavascriptInterface(jsb: Any, name: String)
    fun loadUrl(url: String)
    fun register(name: String, jsb: Any)
}
