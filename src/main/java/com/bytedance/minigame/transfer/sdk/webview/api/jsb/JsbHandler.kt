package com.bytedance.minigame.transfer.sdk.webview.api.jsb

import android.app.Activity
import android.webkit.WebView
import org.json.JSONObject

/**
 * 处理某个具体的Jsb调用
 */
interface JsbHandler {

    /**
     * 触发Jsb请求的Webview自己
     */
    val webView: WebView?

    /**
     * 触发Jsb请求的Webview的Activity
     */
    val activity: Activity?

    /**
     * Jsb的功能标识
     */
    val jsbName: String

    /**
     * 触发Jsb请求的Webview的Url
     */
    val url: String?

    /**
     * 只有状态码的接口返回
     */
    fun callbackSuccess(data: JSONObject = JSONObject())

    /**
     * 带有自定义返回结果的接口返回
     */
    fun callbackData(data: JSONObject = JSONObject())

    /**
     * 通用的失败类型
     */
    fun callbackError(errorCode: Int, message: String = "", data: JSONObject = JSONObject())

    /**
     * 通用的失败类型
     */
    fun callbackCommonError(message: String = "", data: JSONObject = JSONObject())

    /**
     * 参数错误
     */
    fun callbackParamsError(message: String = "", data: JSONObject = JSONObject())

    /**
     * 权限错误
     */
    fun callbackUnauthorizedError(message: String = "", data: JSONObject = JSONObject())

    /**
     * 无Handler错误
     */
    fun callbackNoHandlerError(message: String = "", data: JSONObject = JSONObject())

    /**
     * 网络请求错误
     */
    fun callbackNetworkError(message: String = "", data: JSONObject = JSONObject())

}
