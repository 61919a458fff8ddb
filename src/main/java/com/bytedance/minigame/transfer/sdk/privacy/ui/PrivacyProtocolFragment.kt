/*
 * Shows one privacy protocol inside a navigation fragment. newInstance stores a
 * PrivacyProtocolInfo in the argument bundle, onCreate reads it back, and onCreateView applies any
 * stored width or height to the inflated root. onViewCreated scales the view and asks the
 * WebViewManager service to attach a web view that loads the info's URL. The web view's lifecycle
 * controller arrives later through onWebViewCreated and is kept in webController, and the
 * fragment's resume, pause and destroy callbacks forward to it.
 */
package com.bytedance.minigame.transfer.sdk.privacy.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.ui.fragment.NavFragment
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.WebViewLifecycle
import org.json.JSONObject

internal class PrivacyProtocolFragment : NavFragment() {
    private var protocolInfo: PrivacyProtocolInfo? = null

    private var webController: WebViewLifecycle? = null

    /**
     * Pops the back stack only when no controller has arrived yet or its page has finished
     * loading; while a page is loading, the click does nothing.
     */
    override fun handleBackClick() {
        if (webController == null || !webController!!.isPageLoading()) {
            navController?.popBackStack()
            return
        }
    }

    override fun closePage() {
        navController?.popBackStack()
        return
    }

    override fun onBackPressed(): Boolean {
        webController?.isPageLoading()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe cast yields null when arguments are missing or hold another type, and
        // setupWebView then returns before setting the title or adding a web view.
        protocolInfo = (arguments?.getSerializable(KEY_PROTOCOL_INFO) as? PrivacyProtocolInfo)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.minigame_privacy_fragment_privacy_protocol, container, false)

        // Only the dimensions that were set are overwritten. For example, width 600 with height
        // null forces the width to 600 and keeps the layout's own height. Assigning layoutParams
        // back makes the view pick up the change.
        protocolInfo?.let { protocolInfo ->
            if (protocolInfo.width != null || protocolInfo.height != null) {
                val layoutParams = root.layoutParams
                protocolInfo.width?.let { layoutParams.width = it }
                protocolInfo.height?.let { layoutParams.height = it }
                root.layoutParams = layoutParams
            }
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scaling runs before setupWebView, so it applies to the layout before the web view is
        // inserted into its container.
        ScreenMetrics.applyScale(view)

        setupWebView(view)
    }

    private fun setupWebView(rootView: View) {
        val webViewContainer = rootView.findViewById<FrameLayout>(R.id.fl_privacy_protocol_webview_parent)

        protocolInfo ?: return

        rootView.findViewById<TextView>(R.id.tv_privacy_protocol_title).text = protocolInfo?.title

        // Needs a FragmentActivity host; otherwise the title is shown but no web view is attached.
        val activity = activity as? FragmentActivity ?: return

        val urlParams = JSONObject().apply {
            put("enter_from", "privacy")
        }

        // If no WebViewManager service is registered, the call is skipped, webController stays
        // null, and back clicks always pop.
        ServiceLocator.instance.getService(WebViewManager::class.java)?.addWebViewToViewGroup(activity, webViewContainer, protocolInfo!!.url, urlParams, object : WebClientProvider.WebClientAdapter() {
            override fun onWebViewCreated(
                activity: Activity,
                webView: WebView,
                url: String,
                controller: WebViewLifecycle
            ) {
                super.onWebViewCreated(activity, webView, url, controller)

                // The controller is only stored here, so resume or pause callbacks that come
                // before this point reach nothing.
                webController = controller
            }
        })
    }

    override fun onResume() {
        super.onResume()

        webController?.onResume()
    }

    override fun onPause() {
        super.onPause()

        webController?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        webController?.onDestroy()
        // Dropping the reference after destroy keeps later back clicks from asking a destroyed
        // controller about loading.
        webController = null
    }

    override val canonicalClassName: String get() {
        return TAG
    }

    override val isBackEnabled: Boolean get() {
        return true
    }

    override val isCloseEnabled: Boolean get() {
        return true
    }

    companion object {
        private const val TAG = "PrivacyProtocolFragment"

        private const val KEY_PROTOCOL_INFO = "key_privacy_protocol_info"

        /**
         * A caller-supplied bundle is reused and modified in place, so its extras travel together
         * with the info stored under KEY_PROTOCOL_INFO.
         */
        fun newInstance(protocolInfo: PrivacyProtocolInfo, args: Bundle? = null): PrivacyProtocolFragment {
            return PrivacyProtocolFragment().apply {
                val bundle = args ?: Bundle()
                bundle.putSerializable(KEY_PROTOCOL_INFO, protocolInfo)
                arguments = bundle
            }
        }
    }
}
