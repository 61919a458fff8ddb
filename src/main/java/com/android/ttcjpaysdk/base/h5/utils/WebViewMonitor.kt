/*
 * Forwards WebView page, progress and error events to WebViewMonitorHelper. initMonitorConfig
 * registers a config naming H5WebView by class name with the bid "cjpay_webview". Every other
 * method passes its nullable arguments unchanged to the matching helper call. Each call is wrapped
 * in runCatching, so any exception from the monitoring library is swallowed and the page flow
 * continues.
 */
package com.android.ttcjpaysdk.base.h5.utils

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.android.ttcjpaysdk.base.h5.H5WebView
import com.bytedance.android.monitorV2.webview.WebViewMonitorHelper

object WebViewMonitor {


    private const val BID = "cjpay_webview"

    @JvmStatic
    fun initMonitorConfig() {
        runCatching {
            // Both apply and run act on the same config object, so the settings are made before
            // addConfig receives it.
            WebViewMonitorHelper.getInstance().buildConfig().apply {
                setWebViewClasses(arrayOf(H5WebView::class.java.name))
                setBid(BID)
            }.run {
                WebViewMonitorHelper.getInstance().addConfig(this)
            }
        }
    }

    @JvmStatic
    fun onPageFinished(view: WebView?, url: String?) {
        runCatching {
            WebViewMonitorHelper.getInstance().onPageFinished(view, url)
        }
    }

    @JvmStatic
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        runCatching {
            WebViewMonitorHelper.getInstance().handleRequestError(view, errorCode, description, failingUrl)
        }
    }

    @JvmStatic
    fun onReceivedResourceError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        runCatching {
            WebViewMonitorHelper.getInstance().handleRequestError(view, request, error)
        }
    }

    /**
     * Reports HTTP error responses separately from connection-level errors.
     */
    @JvmStatic
    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        runCatching {
            WebViewMonitorHelper.getInstance().handleRequestHttpError(view, request, errorResponse)
        }
    }

    @JvmStatic
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        runCatching {
            WebViewMonitorHelper.getInstance().onPageStarted(view, url, favicon)
        }
    }


    @JvmStatic
    fun onProgressChanged(view: WebView?, newProgress: Int) {
        runCatching {
            WebViewMonitorHelper.getInstance().onProgressChanged(view, newProgress)
        }
    }

    @JvmStatic
    fun onViewCreated(view: WebView?) {
        runCatching {
            WebViewMonitorHelper.getInstance().handleViewCreate(view)
        }
    }

    /**
     * Like every wrapper here, it returns nothing, so a failure inside the helper never reaches
     * the caller.
     */
    @JvmStatic
    fun onLoadUrl2(mWebView: WebView?, loadUrl: String?) {
        runCatching {
            WebViewMonitorHelper.getInstance().onLoadUrl(mWebView, loadUrl)
        }
    }

    @JvmStatic
    fun goBack2(mWebView: WebView?) {
        runCatching {
            WebViewMonitorHelper.getInstance().goBack(mWebView)
        }
    }

    @JvmStatic
    fun reload2(mWebView: WebView?) {
        runCatching {
            WebViewMonitorHelper.getInstance().reload(mWebView)
        }
    }

    /**
     * Sends destroy to the helper; any exception it throws is discarded.
     */
    @JvmStatic
    fun destroy2(mWebView: WebView?) {
        runCatching {
            WebViewMonitorHelper.getInstance().destroy(mWebView)
        }
    }

    @JvmStatic
    fun onAttachedToWindow2(mWebView: WebView?) {
        runCatching {
            WebViewMonitorHelper.getInstance().onAttachedToWindow(mWebView)
        }
    }

}
