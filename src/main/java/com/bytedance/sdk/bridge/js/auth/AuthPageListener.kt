/*
 * Clears cached auth info for each URL as its page starts loading; URL overrides fall back to the
 * interface default, which returns false.
 */
package com.bytedance.sdk.bridge.js.auth

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.WebView
import com.bytedance.sdk.bridge.js.webview.KeepDialogConfig

object AuthPageListener : KeepDialogConfig {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Null or empty URLs return early, so url!! below cannot throw.
        if (TextUtils.isEmpty(url)) {
            return
        }
        AuthUrlManager.removeUrlAuth(url!!)
    }
}
