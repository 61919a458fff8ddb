/*
 * Hosts a web page inside a full-screen activity and routes its navigation, title and lifecycle
 * events to a container context looked up by an ID carried in the intent. onCreate reads the
 * intent into webParams and container, builds the title bar and status bar from webParams, sets
 * the orientation and window mode, reports the container show, then creates and loads the web
 * view. Web view events reach container.listener through WebViewCallbackImpl, and the listener
 * gets WebViewControllerImpl to close this page or all pages. Back and close buttons and the
 * system back key all end in closeOrBack or removeActivity on the container's activity collector.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.WindowCompat

import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.WindowInsetsHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity2.ImmersiveWindow
import com.bytedance.minigame.transfer.sdk.base.api.ui.popup.KeyboardPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.setThrottledClick
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.WebViewLifecycle
import com.bytedance.minigame.transfer.sdk.webview.impl.WebViewMonitor
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebContainerParams
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.client.WebViewContext

import org.json.JSONObject

open class WebContainerActivity : ExtensibleActivity() {

    /**
     * Click handler for the title back icon. With isNavBackEnable set it always calls closeOrBack;
     * otherwise it calls closeOrBack only when there is no web view or canGoBackInWebViewNow is
     * false, and in any other case the click does nothing here.
     */
    private class BackClickHandler(activity: WebContainerActivity) : Function1<View, Unit> {
        private val outerActivity: WebContainerActivity = activity

        override fun invoke(view: View) {
            onBackClick(view)
        }

        private fun onBackClick(view: View) {
            if (outerActivity.webParams.isNavBackEnable) {
                outerActivity.closeOrBack()
                return
            }

            val webViewHolder = outerActivity.webViewHolder
            if (webViewHolder?.webView == null || !outerActivity.canGoBackInWebViewNow()) {
                outerActivity.closeOrBack()
            }
        }
    }

    /**
     * Click handler for the title close icon. It works like BackClickHandler but calls
     * removeActivity directly, so it skips the page-loading check in closeOrBack.
     */
    private class CloseClickHandler(activity: WebContainerActivity) : Function1<View, Unit> {
        private val outerActivity: WebContainerActivity = activity

        override fun invoke(view: View) {
            onCloseClick(view)
        }

        private fun onCloseClick(view: View) {
            if (outerActivity.webParams.isNavCloseEnable) {
                outerActivity.container?.activityCollector?.removeActivity(outerActivity)
                return
            }

            val webViewHolder = outerActivity.webViewHolder
            if (webViewHolder?.webView == null || !outerActivity.canGoBackInWebViewNow()) {
                outerActivity.container?.activityCollector?.removeActivity(outerActivity)
            }
        }
    }

    /**
     * Keyboard listener that sets the bottom padding of the web view container to the value passed
     * to onKeyboardOpen and clears it on close. It is only registered when isAdjustPan is set.
     */
    private class StatusBarInsetListener(activity: WebContainerActivity) : KeyboardPopup.Listener {
        private val outerActivity: WebContainerActivity = activity

        override fun onKeyboardOpen(i: Int) {
            outerActivity.webViewContainer?.setPadding(0, 0, 0, i)
        }

        override fun onKeyboardClose() {
            outerActivity.webViewContainer?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Forwards each web view event to container.listener. When there is no container or listener,
     * the calls return defaults that leave loading unchanged.
     */
    private class WebViewCallbackImpl(activity: WebContainerActivity) : WebClientProvider {
        private val outerActivity: WebContainerActivity = activity

        override fun onWebViewCreated(activity: Activity, webView: WebView, url: String, controller: WebViewLifecycle) {
            outerActivity.container?.listener?.onWebViewCreated(activity, webView, url)
        }

        override fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {
            outerActivity.container?.listener?.onWebViewDestroyed(activity, webView, url)
        }

        /**
         * With no listener, or a listener that returns null, the URL passed in is returned
         * unchanged.
         */
        override fun rewriteUrl(webView: WebView, url: String): String? =
            outerActivity.container?.listener?.rewriteUrl(webView, url) ?: url

        /**
         * Without a listener this returns false, so the web view keeps loading the request itself.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest) =
            outerActivity.container?.listener?.shouldOverrideUrlLoading(webView, request)
                ?: false

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            outerActivity.container?.listener?.onPageStarted(webView, url, favicon)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            outerActivity.container?.listener?.onPageFinished(webView, url)
        }

        override fun onReceivedTitle(webView: WebView, title: String) {
            outerActivity.container?.listener?.onReceivedTitle(webView, title)

            // The page title replaces the title bar text only when isUseWebviewTitle is set and
            // the configured title is blank. For example, a configured title of "  " is replaced
            // and "Help" is kept.
            if (outerActivity.webParams.isUseWebviewTitle && outerActivity.webParams.title.isBlank()) {
                outerActivity.titleText?.text = title
            }
        }

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            outerActivity.container?.listener?.onProgressChanged(webView, newProgress)
        }

        fun onWebViewAttached(
            activity: Activity,
            webView: WebView,
            url: String,
            controller: ClosableWebView,
        ) {
        }
    }

    /**
     * Controller handed to the listener in attachWebView. close removes only this activity and
     * closeAll asks the collector to finish all of its activities. onPause, onResume and onDestroy
     * do nothing because the activity's own lifecycle methods already forward those events.
     * onStart, canGoBack and isPageLoading read the current holder and return false when it is
     * missing.
     */
    private inner class WebViewControllerImpl : ClosableWebView {
        val outerActivity: WebContainerActivity = this@WebContainerActivity

        override fun close() {
            outerActivity.container?.activityCollector?.removeActivity(outerActivity)
        }

        override fun closeAll() {
            outerActivity.container?.activityCollector?.finishAll()
        }

        override fun onPause() {
        }

        override fun onResume() {
        }

        override fun onStart() {
            outerActivity.webViewHolder?.lifecycleCallback?.onStart()
        }

        override fun onDestroy() {
        }

        override fun canGoBack(): Boolean =
            outerActivity.webViewHolder?.lifecycleCallback?.canGoBack() ?: false

        override fun isPageLoading(): Boolean =
            outerActivity.webViewHolder?.lifecycleCallback?.isPageLoading() ?: false
    }

    /**
     * Sizes the status bar stub to the real status bar height and sets the status bar icon
     * appearance from statusFontMode. It does nothing when the stub view was not found.
     */
    private class AdaptStatusBarAction(activity: WebContainerActivity) : Function0<Unit> {
        private val outerActivity: WebContainerActivity = activity

        override fun invoke() {
            adjustStatusBar()
        }

        private fun adjustStatusBar() {
            outerActivity.statusBarStub?.let { statusBarView ->
                val statusBarHeight = WindowInsetsHelper.getStatusBarHeight(outerActivity)
                // The layout params are reassigned only when the height differs, so a repeat call
                // with the same height does not request another layout.
                if (statusBarView.layoutParams.height != statusBarHeight) {
                    statusBarView.layoutParams = statusBarView.layoutParams.apply {
                        height = statusBarHeight
                    }
                }

                // "dark" sets isAppearanceLightStatusBars to false and "light" sets it to true.
                // Any other value leaves the window's current setting as it is.
                when (outerActivity.webParams.statusFontMode) {
                    "dark" -> {
                        WindowCompat.getInsetsController(
                            outerActivity.window,
                            outerActivity.window.decorView
                        )?.isAppearanceLightStatusBars = false
                    }

                    "light" -> {
                        WindowCompat.getInsetsController(
                            outerActivity.window,
                            outerActivity.window.decorView
                        )?.isAppearanceLightStatusBars = true
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private val webViewCallback = WebViewCallbackImpl(this)

    private var container: WebContainerContext? = null

    private var rootFrame: FrameLayout? = null
    private var rootLayout: LinearLayout? = null
    private var statusBarTitleRoot: LinearLayout? = null
    private var statusBarStub: View? = null

    private var titleRoot: FrameLayout? = null
    private var titleContentRoot: LinearLayout? = null
    private var titleText: TextView? = null
    private var titleDivider: View? = null
    private var ivTitleBack: ImageView? = null
    private var ivTitleClose: ImageView? = null

    private var webViewContainer: FrameLayout? = null
    private var webViewHolder: WebViewContext? = null

    private var statusBarHelper: KeyboardPopup? = null

    private var originalUrl: String = ""
    private var url: String = ""
    /**
     * Starts from an empty JSON object, so reads made before parseIntentExtras, or after it fails,
     * get the params' defaults rather than null.
     */
    private var webParams: WebContainerParams = WebContainerParams(JSONObject())
    private var containerKey: String = ""
    private val controller = WebViewControllerImpl()

    /**
     * Returns true for every style except "auto_in_none_out" and "none". For example, "none" gives
     * false and "" gives true.
     */
    override fun isTransitionDisabled(): Boolean =
        webParams.webContainerAnimationStyle.let {
            !(it == "auto_in_none_out" || it == "none")
        }

    override fun shouldApplyOrientation(): Boolean = false

    override fun isSuperBackPressEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.minigame_webview_activity_webview_root)
        // Must run before the next steps, because container, url and webParams are all read from
        // the intent here.
        parseIntentExtras()

        container?.activityCollector?.addActivity(this)
        initView()
        applyScreenOrientation()

        // 统计容器显示的耗时和上报情况
        val startTime = webParams.interfaceCallTime
        // The elapsed time is measured from interfaceCallTime on the elapsedRealtime clock. For
        // example, a start of 1000 and a current time of 1350 report 350 ms. A start that is not
        // positive reports 0.
        WebViewMonitor.reportContainerShow(
            webParams.enterFrom,
            webParams.enterFromBid,
            url,
            webParams.webEventParams,
            if (ValueChecker.isPositive(startTime)) {
                SystemClock.elapsedRealtime() - startTime
            } else {
                0L
            }
        )
        // Marked only after the report, so the reported duration does not include this step.
        webParams.markContainerShowTime()

        // Runs last, after the views exist, because it looks up fl_webview_root_container and
        // needs the container's listener.
        attachWebView()
    }

    private fun parseIntentExtras() {
        originalUrl = intent?.getStringExtra("intent_key_original_url") ?: ""
        url = intent?.getStringExtra("intent_key_url") ?: ""
        // Malformed JSON in intent_key_all_params is swallowed, so webParams keeps its previous
        // value. A missing extra parses as "{}".
        runCatching {
            webParams = WebContainerParams(JSONObject(intent?.getStringExtra("intent_key_all_params") ?: "{}"))
        }

        containerKey = webParams.webContainerContextId
        // May return null for an unknown key. Every later use of container is null-safe, so the
        // page still shows but has no listener and no collector.
        container = WebContainerContext.get(containerKey)
    }

    private fun initView() {
        rootFrame = findViewById(R.id.fl_layout_root)
        rootLayout = findViewById(R.id.ll_layout_root)
        statusBarTitleRoot = findViewById(R.id.ll_layout_status_bar_and_title_root)

        statusBarTitleRoot?.setBackgroundColor(webParams.navBarColor)
        statusBarStub = findViewById(R.id.view_status_bar_stub)
        statusBarStub?.visibility = if (webParams.isAvoidStatusBar) View.VISIBLE else View.GONE

        titleRoot = findViewById(R.id.fl_layout_title_root)
        titleRoot?.visibility = if (webParams.isHideNavBar) View.GONE else View.VISIBLE
        titleContentRoot = findViewById(R.id.ll_layout_title_content_root)

        // Each view may be missing from the layout, so configuration and the click handler are
        // attached only when findViewById returns a view.
        ivTitleBack = findViewById<ImageView>(R.id.iv_title_back)?.apply {
            visibility = if (webParams.isShowBack) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }?.also {
            it.setThrottledClick(BackClickHandler(this))
        }

        titleText = findViewById<TextView>(R.id.tv_title_content)?.apply {
            text = webParams.title
            setTextColor(webParams.titleColor)
        }

        ivTitleClose = findViewById<ImageView>(R.id.iv_title_close)?.apply {
            visibility = if (webParams.isShowCloseAll) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }?.also {
            it.setThrottledClick(CloseClickHandler(this))
        }

        titleDivider = findViewById(R.id.view_title_horizontal_divider)

        webViewContainer = findViewById(R.id.fl_webview_root_container)
        webViewContainer?.setBackgroundColor(webParams.loadingBgColor)

        // The keyboard helper exists only in this mode. Otherwise statusBarHelper stays null and
        // the resume, pause and destroy calls skip it.
        if (webParams.isAdjustPan) {
            window?.decorView?.let { decorView ->
                statusBarHelper = KeyboardPopup(this, decorView).apply {
                    setListener(StatusBarInsetListener(this@WebContainerActivity))
                    show()
                }
            }
        }
    }

    private fun applyScreenOrientation() {
        runCatching {
            // Orientation 1 forces portrait and 2 forces landscape. Any other value follows
            // SdkContext.isPortrait.
            when (webParams.webContainerOrientation) {
                1 -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }

                2 -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }

                else -> {
                    if (SdkContext.isPortrait) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
            }
        }

        // Immersive mode with the status bar hidden is used when hiding is requested, when the
        // page is forced to landscape, or when orientation 0 follows a landscape SDK. Every other
        // case keeps the status bar and colours it.
        if (webParams.isHideStatusBar || webParams.webContainerOrientation == 2 || (webParams.webContainerOrientation == 0 && !SdkContext.isPortrait)) {
            // 隐藏状态栏/横屏/自动且不是竖屏
            ImmersiveWindow(this, true, true).onCreate(null)
        } else {
            // 竖屏
            ImmersiveWindow(this, false, true).onCreate(null)
            window?.setStatusBarColor(webParams.statusBarBgColor)
            val adaptStatusBarAction = AdaptStatusBarAction(this)
            // The action runs once now and again from the decor view's message queue, so the stub
            // height is checked again after the view is attached.
            adaptStatusBarAction()
            window?.decorView?.post { adaptStatusBarAction() }
        }
    }

    private fun attachWebView() {
        // create may return null. In that case no listener is notified, and the load call below is
        // skipped by the safe call.
        webViewHolder = WebViewContext.create(
            activity = this,
            viewGroup = findViewById(R.id.fl_webview_root_container),
            originalUrl = originalUrl,
            url = url,
            params = webParams,
            containerContextId = containerKey,
            eventListener = webViewCallback,
        )?.also {
            // Both listener callbacks receive the same controller. They are only called when the
            // holder has a web view.
            it.webView?.let { webView ->
                container?.listener?.onWebViewAttached(
                    this,
                    webView,
                    url,
                    controller,
                )
                container?.listener?.onContainerAttached(
                    this,
                    webView,
                    url,
                    controller,
                )
            }
        }
        webViewHolder?.load()
    }

    /**
     * Returns true only when the holder and its chrome client exist and neither isCancelled nor
     * isTimedOut is true. A missing holder or client gives false.
     */
    private fun canGoBackInWebViewNow(): Boolean =
        (webViewHolder?.getWebChromeClient()?.isCancelled() == false && webViewHolder?.getWebChromeClient()?.isTimedOut() == false)

    override fun onResume() {
        super.onResume()
        // enableAdjust and disableAdjust are paired with resume and pause, so keyboard padding is
        // only adjusted while the activity is in the foreground.
        statusBarHelper?.enableAdjust()
        webViewHolder?.lifecycleCallback?.onResume()
    }

    override fun onPause() {
        super.onPause()
        statusBarHelper?.disableAdjust()
        webViewHolder?.lifecycleCallback?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        statusBarHelper?.dismiss()
        webViewHolder?.lifecycleCallback?.onDestroy()
        // The activity is removed before notifyIfEmpty is called, so the collector no longer
        // counts this page when it checks for emptiness.
        container?.activityCollector?.removeActivity(this)
        container?.activityCollector?.notifyIfEmpty()
    }

    override fun onBackPressed() {
        // With isBlockBackPress set, the back key follows the same rule as the title back icon.
        // Otherwise it always goes through closeOrBack.
        if (webParams.isBlockBackPress) {
            val webViewHolder = webViewHolder
            if (webViewHolder?.webView == null || !canGoBackInWebViewNow()) {
                closeOrBack()
            }
            return
        }

        closeOrBack()
    }

    private fun closeOrBack() {
        // The page stays open only when isBackWebHistory is set and the page is still loading. For
        // example, with isBackWebHistory false the activity is removed even mid-load, and a null
        // holder counts as not loading.
        if (!webParams.isBackWebHistory || webViewHolder?.lifecycleCallback?.isPageLoading() != true) {
            container?.activityCollector?.removeActivity(this)
        }
    }
}
