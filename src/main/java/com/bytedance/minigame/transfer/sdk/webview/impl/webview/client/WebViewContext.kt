/*
 * Hosts a web page inside a given container view for an activity and connects the page's loading
 * indicator, JS bridge handlers and lifecycle to that activity. Construction builds the AgentWeb
 * wrapper and styles the WebView. A later call to load() sends the URL. WebClient page callbacks
 * drive the shared loading dialog. NavigationListener and UiListener carry requests from the
 * page's JS bridge back to the activity. LifecycleListener forwards host lifecycle events and, on
 * destroy, drops the wrapper references so the webView getter returns null and later calls do
 * nothing.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.api.debug.DebugManager
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkStateMonitor
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.WebViewLifecycle
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import com.bytedance.minigame.transfer.sdk.webview.impl.settings.WebViewSettings
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebContainerParams
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebUrlBuilder
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui.ViewVisibilityDispatcher
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui.WebViewJsbHandler
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui.WebViewUiJsbModule
import com.just.agentweb.AgentWeb
import com.just.agentweb.au
import org.json.JSONObject

/**
 * webContainer内部web页面的服务管理
 */
class WebViewContext private constructor(
    activity: Activity, container: ViewGroup, // web 容器
    url: String, // destUrl, 即容器页面需要接着打开的 url
    originalUrl: String, // 即容器页面的原始 url
    params: WebContainerParams,
    containerContextId: String,
    eventListener: WebClientProvider?
) {
    private val activity: Activity
    private val container: ViewGroup
    private val containerContextId: String
    /**
     * The URL to load, which may be rewritten in load() before use; originalUrl is only used to
     * build the page info for global props.
     */
    private val url: String
    private val params: WebContainerParams
    private val originalUrl: String
    private val eventListener: WebClientProvider?
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set by init() and cleared in onDestroy; load() only sends the URL while this is non-null.
     */
    private var agentWebBuilder: AgentWeb.e? = null
    private var agentWeb: AgentWeb? = null
    /**
     * Guards load() so a second call returns at once, even when the first call rejected the URL.
     */
    private var loadStarted = false
    /**
     * True until the first onResume that has a WebView, so only that first visibility dispatch is
     * flagged as pending.
     */
    private var pendingResume = true

    /**
     * Main-looper handler used only for delayed loading-dialog shows, which lets hideLoading clear
     * every pending message at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds before the loading dialog appears after a page starts, so fast pages
     * never show it.
     */
    private val showLoadingDelay = 120L
    private val backgroundStyler: BackgroundStyler
    /**
     * Receives page and WebView events, runs the loading dialog logic, then passes the events on
     * to eventListener through its adapter base.
     */
    private val webClient: WebClient

    private val webChromeHelper: MonitoredWebViewClient
    private val webViewClientHelper: ChromeClientDelegate

    private val navigationListener: NavigationListener
    private val uiListener: UiListener

    /**
     * Exposed so the host can forward its lifecycle; it is also handed to webClient when the
     * WebView is created.
     */
    val lifecycleCallback: WebViewLifecycle

    /**
     * Fields are assigned before init() runs, because the clients and the builder chain read them.
     */
    init {
        this.activity = activity
        this.container = container
        this.containerContextId = containerContextId
        this.url = url
        this.params = params
        this.originalUrl = originalUrl
        this.eventListener = eventListener
        this.backgroundStyler = BackgroundStyler(this.activity)
        this.webClient = WebClient(this.eventListener)

        lifecycleCallback = LifecycleListener()
        webChromeHelper = MonitoredWebViewClient(webClient, this.params)
        webViewClientHelper = ChromeClientDelegate(webClient)

        navigationListener = NavigationListener()
        uiListener = UiListener()
        // Any exception from init() is swallowed, leaving agentWeb null; webView then returns null
        // and load() sends nothing.
        runCatching { this.init() }
    }

    /**
     * Builds the WebView and the AgentWeb wrapper and styles the result; the page itself is only
     * loaded by load().
     */
    private fun init() {
        val webView = LayoutInflater.from(this.activity).inflate(
            R.layout.minigame_webview_layout_custom_webview,
            null
        )
        // The inflated layout is used only if its root is a WebView; otherwise a WebView is built
        // in code and styled with custom scrollbars.
        var realWebView: WebView? = if (webView is WebView) webView else null
        if (realWebView == null) {
            realWebView = au(this.activity)
            val wv = realWebView
            wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
            // Custom scrollbar thumb drawables need API 29 (Q); older devices keep the default
            // thumbs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wv.setVerticalScrollbarThumbDrawable(
                    ResourceHelper.getDrawable(
                        R.drawable.minigame_webview_drawable_scroll_scrollbar_thumb
                    )
                )
                wv.setHorizontalScrollbarThumbDrawable(
                    ResourceHelper.getDrawable(
                        R.drawable.minigame_webview_drawable_scroll_scrollbar_thumb_h
                    )
                )
            }
        }

        // This view is handed to the builder below as the error UI.
        val webErrorUI = LayoutInflater.from(this.activity).inflate(
            R.layout.minigame_webview_layout_network_error,
            null
        )

        // The chain adds the web view to the container at index 0 with match-parent size, and
        // passes in the styler, the error view, the WebView, both client wrappers, settings from
        // the params, the URL with the debug and custom headers, and strict security.
        val builder = AgentWeb.aX(this.activity)
            .a(
                this.container,
                0,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .a(this.backgroundStyler)
            .fy(webErrorUI)
            .z(realWebView)
            .a(this.webChromeHelper)
            .a(this.webViewClientHelper)
            .a(WebSettingsFactory.createWebClient(this.params))
            .cto()
            .x(this.url, this.headers)
            .a(AgentWeb.SecurityType.STRICT_CHECK)
            .ctp()
            .ctt()

        this.agentWebBuilder = builder
        // The builder result may be null, in which case agentWeb stays null as well.
        this.agentWeb =
            if (builder != null) builder.ctu() else null

        // Styling runs after agentWeb is set, because applyStyle reaches the layout and the
        // WebView through it.
        applyStyle()

        val webView2 = this.webView
        if (webView2 != null) {
            // Called only when a WebView exists, handing the lifecycle callback to the client with
            // the initial URL.
            this.webClient.onWebViewCreated(
                this.activity, webView2, this.url,
                this.lifecycleCallback
            )
        }
    }

    /**
     * Loads the page once. It checks the URL against the allow list, optionally appends env
     * params, registers JS bridge handlers and global props, applies overscroll and zoom, then
     * loads and starts the loading dialog.
     */
    fun load(): WebViewContext {
        if (loadStarted) {
            return this
        }

        loadStarted = true

        // With no WebView the URL is used unchanged.
        val destUrl = webView?.let {
            this.webClient.rewriteUrl(it, this.url)
        } ?: this.url

        // A rejected URL cancels the countdown timer and stops here. Because loadStarted is
        // already true, a later load() will not retry.
        if (!WebViewSettings.isWebviewAllowed(destUrl)) {
            SdkLogger
                .d(TAG, "load: unsafe url = $destUrl")

            getWebChromeClient().requestCancel()
            return this
        }

        val finalUrl = if (params.isAppendCommonParams)
            WebUrlBuilder.buildUrlWithEnv(destUrl)
        else destUrl

        // releaseWebView runs before both handlers are added. Each bridge call is skipped when no
        // JsbBridge is registered.
        if (params.isWebJsbRegister) {
            val webView = this.webView
            if (webView != null) {
                ServiceLocator.instance.resolve<JsbBridge?>(JsbBridge::class.java)?.releaseWebView(webView)
                ServiceLocator.instance.resolve<JsbBridge?>(JsbBridge::class.java)
                    ?.addTypeHandler(
                        webView, WebViewJsbHandler(this.navigationListener)
                    )
                ServiceLocator.instance.resolve<JsbBridge?>(JsbBridge::class.java)
                    ?.addTypeHandler(
                        webView, WebViewUiJsbModule(this.uiListener)
                    )
            }
        }

        if (params.isWebGlobalPropsRegister) {
            val webView = this.webView
            if (webView != null) {
                // The page info combines the container's original URL with the final URL,
                // including any appended env params.
                ServiceLocator.instance.resolve<JsbBridge?>(JsbBridge::class.java)
                    ?.registerGlobalPropsAbility(
                        webView, PageInfoBuilder.buildPageInfo(
                            this.originalUrl,
                            finalUrl
                        ), params.webGlobalPropsUpdate
                    )
            }
        }

        // 1 maps to OVER_SCROLL_IF_CONTENT_SCROLLS and 2 to OVER_SCROLL_NEVER; 0 or any other
        // value falls back to OVER_SCROLL_ALWAYS.
        val overScrollMode = when (params.webOverScrollMode) {
            1 -> View.OVER_SCROLL_IF_CONTENT_SCROLLS
            2 -> View.OVER_SCROLL_NEVER
            else -> View.OVER_SCROLL_ALWAYS
        }
        webView?.overScrollMode = overScrollMode

        // Zoom values below 40 are ignored. For example, viewZoom 30 keeps the default scale,
        // while 80 sets the initial scale to 80 percent.
        if (params.isEnableViewZoom && params.viewZoom >= 40) {
            webView?.setInitialScale(params.viewZoom)
        }

        agentWebBuilder?.let {
            it.Dh(finalUrl)

            if (SdkContext.initConfig.debugMode) {
                // This static switch enables remote debugging for every WebView in the process,
                // not just this one.
                WebView.setWebContentsDebuggingEnabled(true)
            }

            // Passing checkDelay true lets isShowLoadingFirstLoad suppress the dialog on the first
            // load.
            showLoadingWithDelay(true, 0L)
        }

        return this
    }

    /**
     * Read through agentWeb each time, so this becomes null after onDestroy or a failed init.
     */
    val webView: WebView?
        get() = agentWeb?.cth()?.webView

    /**
     * Returns the countdown timer owned by the monitored client; load() cancels it for rejected
     * URLs.
     */
    fun getWebChromeClient(): CountdownTimer {
        return webChromeHelper.timer
    }

    /**
     * plugin start loading
     */
    private fun showLoadingWithDelay(checkDelay: Boolean, delay: Long) {
        if (!params.isShowLoading) {
            return
        }

        MainThreadHelper.runOnUiThread {
            if (loadingDialog == null) {
                val networkAvailable =
                    ServiceLocator.instance.resolve<NetworkStateMonitor?>(NetworkStateMonitor::class.java)
                // No dialog is created when the network monitor is missing or reports no
                // connection.
                if (networkAvailable?.isConnected(activity) == true) {
                    loadingDialog = LoadingDialog(activity)
                    loadingDialog!!.setTimeout()
                    // In this case the dialog is created but not shown. Because later calls only
                    // act while loadingDialog is null, nothing appears until hideLoading clears
                    // it.
                    if (checkDelay && !params.isShowLoadingFirstLoad) {
                        return@runOnUiThread
                    }

                    // Delay 0 (from load) shows at once. The page-start delay of 120 ms posts the
                    // show to the handler so hideLoading can cancel it first.
                    if (delay <= 0) {
                        if (loadingDialog != null) {
                            loadingDialog!!.show()
                        }
                    } else {
                        handler.postDelayed(Runnable {
                            if (loadingDialog != null) {
                                loadingDialog!!.show()
                            }
                        }, delay)
                    }
                }
            }
        }
    }

    /**
     * Cancels every pending delayed show on the handler before dismissing and clearing the dialog,
     * so a page that finishes within the delay never flashes it.
     */
    private fun hideLoading() {
        MainThreadHelper.runOnUiThread {
            handler.removeCallbacksAndMessages(null)

            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * Built fresh on each read. BOE debug headers take precedence over PPE, and only one set is
     * added.
     */
    private val headers: MutableMap<String?, String?>
        get() {
            val headers: MutableMap<String?, String?> = LinkedHashMap<String?, String?>()
            if (DebugManager.isBoeOpen) {
                headers.put("X-USE-BOE", "1")
                headers.put(
                    "X-TT-ENV",
                    DebugManager.boeEnv
                )
            } else if (DebugManager.isPpeOpen) {
                headers.put("X-USE-PPE", "1")
                headers.put(
                    "X-TT-ENV",
                    DebugManager.ppeEnv
                )
            }

            // Custom headers are added last, so they overwrite debug headers with the same key,
            // such as X-TT-ENV.
            headers.putAll(
                JsonUtils.toStringMap(
                    params.webCustomHeaders
                )
            )
            return headers
        }

    /**
     * Colors the layout and WebView with the loading background, sets the progress bar color and
     * radius, and toggles both scrollbars.
     */
    private fun applyStyle() {
        val webWrapper =
            if (this.agentWeb != null) this.agentWeb!!.cth() else null
        val layout =
            if (webWrapper != null) webWrapper.ctW() else null
        layout?.setBackgroundColor(params.loadingBgColor)

        this.webView?.setBackgroundColor(params.loadingBgColor)

        // MSDK内部的进度条
        if (params.isShowProgressBar) {
            backgroundStyler.setProgressColor(
                params.progressBarColor
            ).setCornerRadius(
                params.progressBarHeight
            )
        } else {
            // When the progress bar is off, it is made transparent with a 0 radius rather than
            // removed.
            backgroundStyler.setProgressColor(
                ResourceHelper.getColor(R.color.minigame_base_color_transparent)
            ).setCornerRadius(0)
        }

        // 横向的滚动条
        this.webView?.isHorizontalScrollBarEnabled = params.isShowScrollbarH
        // 纵向的滚动条
        this.webView?.isVerticalScrollBarEnabled = params.isShowScrollbarV
    }



    // 内部维护一份 WebClient 接收回调，并把事件回调给外面
    inner class WebClient(eventListener: WebClientProvider?) :
        WebClientProvider.WebClientAdapter(
            eventListener
        ) {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The dialog waits 120 ms after page start; onPageFinished cancels the wait.
            showLoadingWithDelay(false, showLoadingDelay)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Dismisses the dialog whether it came from a page start or from the JS bridge
            // showLoading.
            hideLoading()
        }
    }

    inner class NavigationListener : WebViewJsbHandler.WebViewDelegate {
        /**
         * Opens a URL requested by the page on the UI thread, either in the system browser or in a
         * new web container. The current activity is closed before or after opening, depending on
         * replaceType.
         */
        override fun openUrl(
            scheme: String,
            isExternal: Boolean,
            needCloseOther: Boolean,
            replaceType: String,
            forceOrientation: Boolean
        ) {
            MainThreadHelper.runOnUiThread {
                try {
                    // 1、打开前先关闭当前容器
                    if (needCloseOther && replaceType == "alwaysCloseBeforeOpen") {
                        close()
                    }

                    // 2、需要跳转到浏览器，直接交给Android系统
                    if (isExternal) {
                        // SINGLE_TOP and NEW_TASK flags let the browser start outside this task.
                        val browserIntent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
                        browserIntent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        )

                        activity.startActivity(browserIntent)
                    } else {
                        // 3、内部跳转
                        val transferParams = JSONObject()
                        transferParams.put(
                            "key_web_container_context_id",
                            containerContextId
                        )

                        if (forceOrientation) {
                            // Only for forced orientation are the original non-blank params
                            // copied, then the force flag is set to "1".
                            JsonUtils.copyNonBlankKeys(
                                params.originalParams,
                                transferParams
                            )
                            transferParams.put(
                                "web_container_orientation_force",
                                "1"
                            )
                        }

                        ServiceLocator.instance.resolve<WebViewManager?>(WebViewManager::class.java)
                            ?.showWebView(
                                activity,
                                scheme, transferParams, null
                            )
                    }

                    // Both after-open modes close only when no exception was thrown above.
                    if (needCloseOther && (replaceType == "onlyCloseAfterOpenSucceed" || replaceType == "alwaysCloseAfterOpen")) {
                        close()
                    }
                } catch (throwable: Throwable) {
                    // On failure only "alwaysCloseAfterOpen" still closes;
                    // "onlyCloseAfterOpenSucceed" leaves the activity open.
                    if (needCloseOther && replaceType == "alwaysCloseAfterOpen") {
                        close()
                    }
                }
            }
        }

        /**
         * Finishes the host activity, which closes the whole container.
         */
        override fun close() {
            MainThreadHelper.runOnUiThread {
                activity.finish()
            }
        }
    }

    inner class UiListener : WebViewUiJsbModule.UiDelegate {
        /**
         * Time of the last shown toast, used to throttle toasts to one per 200 ms.
         */
        private var lastMessageTime: Long = 0

        override fun reloadView() {
            MainThreadHelper.runOnUiThread {
                webView?.reload()
            }
        }

        override fun showLoading(
            text: String,
            enableMask: Boolean,
            paddingTop: Int,
            paddingBottom: Int
        ) {
            MainThreadHelper.runOnUiThread {
                // Shares the dialog with page loading, so this call does nothing while any loading
                // dialog exists.
                if (loadingDialog == null) {
                    loadingDialog =
                        LoadingDialog(activity, text)
                            .setFocusable(true)
                            .setOffset(paddingTop, paddingBottom)
                    // enableMask is applied as the dialog's cancelable flag.
                    loadingDialog?.setCancelable(enableMask)
                    loadingDialog?.show()
                }
            }
        }

        override fun hideLoading() {
            // Delegates to the outer hideLoading, which also cancels pending delayed shows.
            this@WebViewContext.hideLoading()
        }

        override fun showModal(
            title: String, content: String,
            confirm: String, cancel: String,
            confirmClick: () -> Unit, cancelClick: () -> Unit
        ) {
            MainThreadHelper.runOnUiThread {
                DialogPopup(activity)
                    .setPopupType(DialogPopup.PopupType.ALERT)
                    .setCancelOptions(true, false)
                    .setContent(
                        DialogPopup.Content(
                            title,
                            content,
                            confirm,
                            cancel
                        )
                    )
                    .setClickListener(object : DialogPopup.ClickListener() {
                        override fun onPositiveClick(dialog: DialogPopup, view: View) {
                            super.onPositiveClick(dialog, view)
                            // The dialog is dismissed before the page's callback runs.
                            dialog.dismiss()
                            confirmClick.invoke()
                        }

                        override fun onNegativeClick(dialog: DialogPopup, view: View) {
                            super.onNegativeClick(dialog, view)
                            dialog.dismiss()
                            cancelClick.invoke()
                        }
                    })
                    .show()
            }
        }

        override fun showToast(message: String, type: Int, duration: Int, offsetY: Int) {
            val currentTime = System.currentTimeMillis()
            // Calls within 200 ms of the last shown toast are dropped. For example, toasts at
            // t=1000 and t=1150 show only the first, while one at t=1250 shows (gap 250).
            if (currentTime - lastMessageTime <= 200) {
                return
            }

            lastMessageTime = currentTime
            val context = activity
            // Types 0 to 3 map to text, loading, success and fail toasts; any other type shows
            // nothing, though the throttle time is still updated.
            when (type) {
                0 -> ToastHelper2.showTextToast(message, context, duration, offsetY)
                1 -> ToastHelper2.showLoadingToast(message, context, duration, offsetY)
                2 -> ToastHelper2.showSuccessToast(message, context, duration, offsetY)
                3 -> ToastHelper2.showFailToast(message, context, duration, offsetY)
                else -> {}
            }
        }
    }

    private inner class LifecycleListener: WebViewLifecycle {
        /**
         * Resumes the wrapper, then dispatches that the WebView appeared, flagging only the first
         * dispatch as pending.
         */
        override fun onResume() {
            val webWrapper =
                if (agentWeb != null) agentWeb!!.cte() else null
            if (webWrapper != null) {
                webWrapper.onResume()
            }

            webView?.let {
                // 分发 WebView 可见
                ViewVisibilityDispatcher.dispatchViewAppeared(it, pendingResume)
                pendingResume = false
            }

        }

        /**
         * Dispatches that the WebView disappeared before pausing it.
         */
        override fun onPause() {
            // 分发 WebView 不可见
            webView?.let {
                ViewVisibilityDispatcher.dispatchViewDisappeared(it)
            }

            webView?.onPause()
        }

        /**
         * Hides loading, notifies the client of the destroyed WebView, destroys the wrapper, then
         * drops both references so webView returns null from then on.
         */
        override fun onDestroy() {
            hideLoading()

            webView?.let {
                webClient.onWebViewDestroyed(
                    activity, it, url
                )
            }

            val webWrapper =
                if (agentWeb != null) agentWeb!!.cte() else null
            if (webWrapper != null) {
                webWrapper.onDestroy()
            }

            agentWebBuilder = null
            agentWeb = null
        }

        /**
         * Reloads the page on each start while a WebView exists.
         */
        override fun onStart() {
            webView?.let {
                webView?.reload()
            }
        }

        /**
         * Goes back in WebView history as a side effect. Returning false tells the caller there
         * was no history to consume.
         */
        override fun canGoBack(): Boolean {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
                return true
            }
            return false
        }

        override fun isPageLoading(): Boolean {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
                return true
            }
            return false
        }
    }

    companion object {
        private val TAG: String = "WebViewContext"

        fun create(
            activity: Activity, viewGroup: ViewGroup, originalUrl: String,
            url: String, params: WebContainerParams, containerContextId: String,
            eventListener: WebClientProvider?
        ): WebViewContext {
            // create receives originalUrl before url but passes url first, matching the
            // constructor's order.
            return WebViewContext(
                activity,
                viewGroup, url, originalUrl,
                params, containerContextId,
                eventListener
            )
        }
    }
}
