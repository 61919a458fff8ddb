/*
 * Pushes a native response into a WebView page. sendToJs drops the call when the view is null or
 * the response has neither a callback id nor an event id. Otherwise it posts a script to the UI
 * thread. That script passes the envelope to window.JSBridge._handleMessageFromApp, or to the
 * function of that name on window.Native2JSBridge when the first is missing. The page's return
 * value is only logged.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.nativecall

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbResponse

object NativeCallJsManager {

    private const val TAG = "NativeCallJsManager"

    private const val WINDOW_OBJECT = "window"
    private const val JS_BRIDGE_OBJECT = "JSBridge"
    private const val NATIVE_TO_JS_BRIDGE_OBJECT = "Native2JSBridge"
    private const val HANDLE_MESSAGE_FUNCTION = "_handleMessageFromApp"

    fun sendToJs(view: WebView?, dataSend: JsbResponse) {
        if (view == null) {
            SdkLogger.d(TAG, "sendToJs but webview is null")
            return
        }
        // One non-blank id is enough: callbackId "" with eventId "e1" still sends.
        if (dataSend.callbackId.isBlank() && dataSend.eventId.isBlank()) {
            SdkLogger.d(TAG, "sendToJs but callback_id and event_id are blank")
            return
        }
        val envelope = dataSend.envelope
        val dataRet = envelope
        SdkLogger.i(TAG, "send to js: $dataRet")

        // evaluateJavascript must run on the UI thread, so the call is posted and not made here.
        // Errors thrown there are logged and never reach the caller.
        MainThreadHelper.postOnUiThread {
            try {
                // Deliver to JSBridge if present, otherwise fall back to Native2JSBridge.
                view.evaluateJavascript(
                    "javascript:if(${WINDOW_OBJECT}.${JS_BRIDGE_OBJECT}"
                        + " && ${WINDOW_OBJECT}.${JS_BRIDGE_OBJECT}.${HANDLE_MESSAGE_FUNCTION})" +
                        "{ ${WINDOW_OBJECT}.${JS_BRIDGE_OBJECT} && ${WINDOW_OBJECT}.${JS_BRIDGE_OBJECT}.${HANDLE_MESSAGE_FUNCTION}("
                        + envelope
                        + ")}" +
                        " else if(${WINDOW_OBJECT}.${NATIVE_TO_JS_BRIDGE_OBJECT}"
                        + " && ${WINDOW_OBJECT}.${NATIVE_TO_JS_BRIDGE_OBJECT}.${HANDLE_MESSAGE_FUNCTION})"
                        + "{ ${WINDOW_OBJECT}.${NATIVE_TO_JS_BRIDGE_OBJECT} && ${WINDOW_OBJECT}.${NATIVE_TO_JS_BRIDGE_OBJECT}.${HANDLE_MESSAGE_FUNCTION}("
                        + envelope
                    + ")}"
                ) { s -> logResult(s) }
            } catch (throwable: Throwable) {
                SdkLogger.w(TAG, "call js error!", throwable)
            }
        }
    }

    /**
     * Gets the script's result string from the evaluateJavascript callback.
     */
    private fun logResult(s: String) {
        SdkLogger.i(TAG, "sendToJs result: $s")
    }
}
