/*
 * Supplies the settings client that the container uses, plus the user-agent suffix that client
 * adds. The private subclass first calls the superclass method and then sets up the view's
 * WebSettings. It sets normal layout, wide viewport, overview mode and mixed-content
 * compatibility, extends the user agent, and takes zoom and text size from WebContainerParams.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.webkit.WebSettings
import android.webkit.WebView
import com.just.agentweb.AgentWeb
import com.just.agentweb.a_2
import com.just.agentweb.z
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebContainerParams

object WebSettingsFactory {

    fun createWebClient(params: WebContainerParams): a_2 {
        return SettingsWebClient(params)
    }

    private class SettingsWebClient(private val params: WebContainerParams) : a_2() {

        override fun s(view: WebView?): z {
            return applySettings(view)
        }

        fun applySettings(view: WebView?): a_2 {
            super.s(view)
            // If the settings come back null, the method returns without changing anything.
            val settings = csH() ?: return this
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.userAgentString = appendVersions(settings.userAgentString)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            if (params.isEnableViewZoom) {
                settings.setSupportZoom(true)
                settings.builtInZoomControls = true
                // Pinch zoom is turned on, but the on-screen zoom buttons stay hidden.
                settings.displayZoomControls = false
            } else {
                settings.setSupportZoom(false)
            }
            // Text zoom below 40 is ignored and falls back to 100
            if (params.isEnableFontScale) {
                settings.textZoom = 100
                // The limit includes 40: a fontScale of 40 is applied as is, 120 gives textZoom
                // 120, and 39 leaves it at 100.
                if (params.fontScale >= 40) {
                    settings.textZoom = params.fontScale
                }
            } else {
                settings.textZoom = 100
            }
            return this
        }

        override fun a(web: AgentWeb) {}
    }

    /**
     * The result is the given agent string plus the first element of the host and plugin SDK
     * version pairs. For example, "UA" becomes "UA minigameHostVersion/<host>
     * minigamePluginVersion/<plugin>".
     */
    fun appendVersions(userAgent: String?): String {
        return buildString {
            append(userAgent)
            append(" minigameHostVersion/")
            append(SdkContext.getMinigameSdkVersion().first)
            append(" minigamePluginVersion/")
            append(SdkContext.getSdkVersion().first)
        }
    }
}
