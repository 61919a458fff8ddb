/*
 * Gives a bridge call a way to send its result and reach the nullable Activity, WebView and host.
 */
package com.bytedance.sdk.bridge.model

import android.app.Activity
import android.webkit.WebView
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface

interface BridgeContext {

  fun sendResult(result: BridgeResult)

  fun getActivity(): Activity?

  fun getWebView(): WebView?

  fun getJsBridgeHost(): BridgeWebInterface?
}
