/*
 * Carries bridge calls from web content through to native UI actions. Each annotated method reads
 * its arguments from the JSON payload, falling back to defaults, and passes them to the UiDelegate
 * if that delegate is still alive. It then reports back through the JsbHandler.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject
import java.lang.ref.WeakReference

class WebViewUiJsbModule(delegate: UiDelegate) : JsbTypes {
    companion object {
        /**
         * Icon codes handed to UiDelegate.showToast.
         */
        const val ICON_NONE = 0
        const val ICON_WARN = 1
        const val ICON_SUCCESS = 2
        const val ICON_ERROR = 3
    }

    /**
     * The weak reference lets the delegate's owner be collected while this module lives on. Once
     * the delegate is collected, each UI action does nothing.
     */
    private val delegateRef = WeakReference(delegate)

    @JsbMethod(name = "x.reloadView")
    fun reloadView(jsbContext: JsbHandler, data: JSONObject) {
        delegateRef.get()?.reloadView()
        // Success is reported even when the delegate is gone and nothing was reloaded.
        jsbContext.callbackSuccess()
    }

    @JsbMethod(name = "x.showLoading")
    fun showLoading(jsbContext: JsbHandler, data: JSONObject) {
        // Missing keys fall back to defaults, so an empty payload shows a non-cancelable loading
        // indicator with empty text at offset 0,0.
        val text = data.optString("text", "")
        val cancelable = data.optBoolean("cancelable", false)
        val xOffset = data.optInt("xOffset", 0)
        val yOffset = data.optInt("yOffset", 0)
        delegateRef.get()?.showLoading(text, cancelable, xOffset, yOffset)
        jsbContext.callbackSuccess()
    }

    @JsbMethod(name = "x.hideLoading")
    fun hideLoading(jsbContext: JsbHandler, data: JSONObject) {
        delegateRef.get()?.hideLoading()
        jsbContext.callbackSuccess()
    }

    @JsbMethod(name = "x.showModal")
    fun showModal(jsbContext: JsbHandler, data: JSONObject) {
        val title = data.optString("title", "")
        val content = data.optString("content", "")
        val confirmText = data.optString("confirmText", "")
        val cancelText = data.optString("cancelText", "")
        // Here the reply is sent only from the delegate's callbacks, and it names the button
        // pressed, e.g. {"action":"cancel"}. If the delegate is gone, no reply is sent.
        delegateRef.get()?.showModal(title, content, confirmText, cancelText,
            onConfirm = {
                jsbContext.callbackSuccess(JsonObjectBuilder {
                    putValue("action", "confirm")
                })
            },
            onCancel = {
                jsbContext.callbackSuccess(JsonObjectBuilder {
                    putValue("action", "cancel")
                })
            })
    }

    @JsbMethod(name = "x.showToast")
    fun showToast(jsbContext: JsbHandler, data: JSONObject) {
        val message = data.optString("message", "")
        val type = data.optString("type", "")
        // "type" alone sets the fallback icon: "success" gives ICON_SUCCESS, "error" gives
        // ICON_ERROR, and anything else gives ICON_NONE.
        val isSuccess = type == "success"
        val iconType = if (isSuccess) ICON_SUCCESS else if (type == "error") {
            ICON_ERROR
        } else {
            ICON_NONE
        }
        // A known "icon" value takes precedence over the icon derived from "type".
        val iconName = data.optString("icon", "")
        // For example, type "error" with icon "success" yields ICON_SUCCESS, while an unlisted
        // icon such as "info" keeps the icon taken from type.
        val icon = when (iconName) {
            "success" -> ICON_SUCCESS
            "warn" -> ICON_ERROR
            "error" -> ICON_ERROR
            else -> iconType
        }
        val xOffset = data.optInt("xOffset", 0)
        val yOffset = data.optInt("yOffset", 0)
        delegateRef.get()?.showToast(message, icon, xOffset, yOffset)
        jsbContext.callbackSuccess()
    }

    /**
     * The host UI implements this interface. showModal must call onConfirm or onCancel for the
     * page to get any reply.
     */
    interface UiDelegate {
        fun showLoading(text: String, cancelable: Boolean, xOffset: Int, yOffset: Int)
        fun hideLoading()
        fun showModal(
            title: String,
            content: String,
            confirmText: String,
            cancelText: String,
            onConfirm: () -> Unit,
            onCancel: () -> Unit
        )

        fun showToast(message: String, icon: Int, xOffset: Int, yOffset: Int)
        fun reloadView()
    }
}
