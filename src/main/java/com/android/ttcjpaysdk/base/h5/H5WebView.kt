/*
 * Each override reports the call to WebViewMonitor and then runs WebView's own version. The
 * exception is onAttachedToWindow, which reports after attaching.
 */
package com.android.ttcjpaysdk.base.h5

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.utils.WebViewMonitor

/** The kit's web view: tells the web view monitor of its creation, loads, back, reload and end. */
class H5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        WebViewMonitor.onViewCreated(this)
    }

    /**
     * Only this one-argument loadUrl is reported; the overload that takes headers is not
     * overridden.
     */
    override fun loadUrl(url: String) {
        WebViewMonitor.onLoadUrl2(this, url)
        super.loadUrl(url)
    }

    override fun goBack() {
        WebViewMonitor.goBack2(this)
        super.goBack()
    }

    override fun reload() {
        WebViewMonitor.reload2(this)
        super.reload()
    }

    override fun destroy() {
        WebViewMonitor.destroy2(this)
        super.destroy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WebViewMonitor.onAttachedToWindow2(this)
    }
}
