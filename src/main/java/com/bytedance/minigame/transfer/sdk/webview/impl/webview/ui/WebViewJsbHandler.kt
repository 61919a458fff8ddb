/*
 * Handles the x.open and x.close bridge calls. It reads the call's JSON arguments, forwards them
 * to a delegate, then reports success back to the caller. The delegate is held weakly, so after it
 * is collected both calls still report success but do nothing.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * WebView JSB 处理器，处理 x.open 与 x.close
 */
internal class WebViewJsbHandler(delegate: WebViewDelegate) : JsbTypes {

    interface WebViewDelegate {

        fun openUrl(
            url: String,
            useSysBrowser: Boolean,
            replace: Boolean,
            replaceType: String,
            extendsParams: Boolean
        )

        /**
         * 关闭
         */
        fun close()
    }

    /**
     * A weak reference means this handler never keeps the delegate alive.
     */
    private val delegateRef: WeakReference<WebViewDelegate> = WeakReference(delegate)

    companion object {
        // 三种关闭策略
        const val ALWAYS_CLOSE_BEFORE_OPEN = "alwaysCloseBeforeOpen"
        const val ALWAYS_CLOSE_AFTER_OPEN = "alwaysCloseAfterOpen"
        const val ONLY_CLOSE_AFTER_OPEN_SUCCEED = "onlyCloseAfterOpenSucceed"
    }

    @JsbMethod(name = "x.open")
    fun open(jsbContext: JsbHandler, data: JSONObject) {
        // The "schema" value goes to getNonBlankOr, with a fallback lambda that reads "scheme".
        val scheme =
            SafeJsonUtils.getNonBlankOr(data.optString("schema", "")) {
                data.optString(
                    "scheme",
                    ""
                )
            }
        val useSysBrowser = data.optBoolean("useSysBrowser", false)
        val replace = data.optBoolean("replace", false)
        val firstClose = data.optBoolean("firstClose", false)
        var replaceType = data.optString("replaceType", "")
        // extendsParams defaults to true, while every other flag here defaults to false.
        val extendsParams = data.optBoolean("extendsParams", true)
        // 未指定 replaceType 时，firstClose 表示打开前先关闭
        if (firstClose && replaceType.isBlank()) {
            replaceType = ALWAYS_CLOSE_BEFORE_OPEN
        }
        // replace 时 replaceType 无效则默认用 onlyCloseAfterOpenSucceed
        if (replace && replaceType !in listOf(
                ALWAYS_CLOSE_BEFORE_OPEN,
                ALWAYS_CLOSE_AFTER_OPEN,
                ONLY_CLOSE_AFTER_OPEN_SUCCEED
            )
        ) {
            // Example: replace=true, firstClose=false, replaceType="" becomes
            // onlyCloseAfterOpenSucceed. With firstClose=true the earlier step sets
            // alwaysCloseBeforeOpen, which passes this check. When replace is false, replaceType
            // is forwarded unchecked.
            replaceType = ONLY_CLOSE_AFTER_OPEN_SUCCEED
        }

        val delegate = delegateRef.get()
        delegate?.openUrl(scheme, useSysBrowser, replace, replaceType, extendsParams)
        // Success is reported whether or not a delegate was present to open the URL.
        jsbContext.callbackSuccess()
    }

    /**
     * 处理 x.close，通知 delegate 关闭
     */
    @JsbMethod(name = "x.close")
    fun close(jsbContext: JsbHandler, data: JSONObject) {
        val delegate = delegateRef.get()
        delegate?.close()
        jsbContext.callbackSuccess()
    }
}
