package com.bytedance.minigame.transfer.sdk.webview.impl.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.ViewGroup
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.client.WebViewContext
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivity
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityLand
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnim
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnimLand
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityNoAnimPortrait
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityPortrait
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerActivityTransparent
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.container.WebContainerContext
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * WebView 服务实现
 */
class WebViewServiceImpl : BaseLifecycleListener(), WebViewManager {
    
    companion object {
        private const val TAG = "WebViewService"

        /**
         * This is the same id as in WebUrlBuilder, and it is passed to every ZeusTransformUtils
         * call in this class.
         */
        private const val pluginId = "com.bytedance.minigame.transfer.plugin"

        // URL 协议
        private const val SSLOCAL_PREFIX = "sslocal://"
        private const val HTTP_PREFIX = "http://"
        private const val HTTPS_PREFIX = "https://"
    }
    
    /**
     * The incoming context is wrapped before it reaches the base listener. The flag is logged both
     * before and after it is written, so the change appears in the logs.
     */
    override fun onLoad(context: Context) {
        super.onLoad(
            ZeusTransformUtils.wrapperContextForParams(
                context,
                Context::class.java,
                pluginId
            ) as Context
        )
        SdkLogger.d(TAG, "WebViewService.onLoad before, design lib: ${com.just.agentweb.b_2.gTv}")
        // 关闭 AgentWeb 的 design lib 标志
        com.just.agentweb.b_2.gTv = false
        SdkLogger.d(TAG, "WebViewService.onLoad after, design lib: ${com.just.agentweb.b_2.gTv}")
    }

    override fun addWebViewToViewGroup(
        activity: Activity,
        viewGroup: ViewGroup,
        url: String,
        params: JSONObject,
        provider: WebClientProvider?
    ) {
        var copyActivity : Activity = ZeusTransformUtils.wrapperContextForParams(
            activity,
            Activity::class.java,
            pluginId
        ) as Activity
        // The provider may be null, and the nullable cast keeps it so.
        var copyProvider : WebClientProvider? = ZeusTransformUtils.wrapperContextForParams(
            provider,
            WebClientProvider::class.java,
            pluginId
        ) as WebClientProvider?

        val originalUrl = url
        // 处理 sslocal:// 协议
        val finalUrl = if (url.startsWith(SSLOCAL_PREFIX)) {
            UrlUtils.getQueryParameter(url, "url")
        } else {
            url
        }
        
        // 构建参数
        val allParams = buildParams(originalUrl, params)
        // elapsedRealtime is monotonic milliseconds since boot, taken at call time before the UI
        // work is posted.
        allParams.put("interface_call_time", SystemClock.elapsedRealtime())
        
        // The activity is rewrapped before the lambda captures it, so the posted block sees this
        // wrapped instance.
        copyActivity = ZeusTransformUtils.wrapperContext2Activity(
            copyActivity,
            pluginId
        ) as Activity
        // The web view is created and loaded on the UI thread. The call may return before loading
        // starts.
        MainThreadHelper.runOnUiThread {
            WebViewContext.create(
                copyActivity,
                viewGroup,
                originalUrl,
                finalUrl,
                WebContainerParams(allParams),
                "",
                copyProvider
            ).load()
        }
    }

    override fun showWebView(
        context: Context,
        url: String,
        params: JSONObject,
        webContainerHost: WebContainerHost?
    ) {
        var copyContext = ZeusTransformUtils.wrapperContextForParams(
            context,
            Context::class.java,
            pluginId
        ) as Context

        var copyWebContainerHost : WebContainerHost? = ZeusTransformUtils.wrapperContextForParams(
            webContainerHost,
            WebContainerHost::class.java,
            pluginId
        ) as WebContainerHost?
        
        // 处理 sslocal:// 协议
        val finalUrl = if (url.startsWith(SSLOCAL_PREFIX)) {
            UrlUtils.getQueryParameter(url, "url")
        } else {
            url
        }
        
        // 检查 URL 合法性
        if (finalUrl.isBlank() ||
            ((!finalUrl.startsWith(HTTP_PREFIX)) && (!finalUrl.startsWith(HTTPS_PREFIX)))) {
            copyWebContainerHost?.onError(-1, "url is illegal!")
            return
        }
        
        // 构建参数
        val allParams = buildParams(url, params)
        allParams.put("interface_call_time", SystemClock.elapsedRealtime())
        
        // 处理上下文ID
        val contextId = allParams.optString("key_web_container_context_id", "")
        allParams.put(
            "key_web_container_context_id",
            WebContainerContext.register(contextId, copyWebContainerHost)
        )
        
        val containerParams = WebContainerParams(allParams)
        // Transparency is checked first and overrides the animation and orientation settings. For
        // example, animation "none" with a forced orientation of 2 selects
        // WebContainerActivityNoAnimLand.
        val intent = when {
            containerParams.isWebContainerBgTransparent -> {
                Intent(copyContext, WebContainerActivityTransparent::class.java)
            }
            containerParams.webContainerAnimationStyle == "none" -> {
                if (containerParams.isWebContainerOrientationForce) {
                    val cls = pickActivityClass(
                        containerParams.webContainerOrientation,
                        WebContainerActivityNoAnimPortrait::class.java,
                        WebContainerActivityNoAnimLand::class.java
                    )
                    Intent(copyContext, cls)
                } else {
                    Intent(copyContext, WebContainerActivityNoAnim::class.java)
                }
            }
            else -> {
                if (containerParams.isWebContainerOrientationForce) {
                    val cls = pickActivityClass(
                        containerParams.webContainerOrientation,
                        WebContainerActivityPortrait::class.java,
                        WebContainerActivityLand::class.java
                    )
                    Intent(copyContext, cls)
                } else {
                    Intent(copyContext, WebContainerActivity::class.java)
                }
            }
        }
        
        // 如果不是 Activity，添加 NEW_TASK flag
        if ((!ZeusTransformUtils.instanceOf(copyContext, Activity::class.java))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        
        intent.putExtra("intent_key_original_url", url)
        intent.putExtra("intent_key_url", finalUrl)
        // The extras are sent as a JSON string. Most values are strings from buildParams, but
        // interface_call_time is a number.
        intent.putExtra("intent_key_all_params", allParams.toString())
        copyContext = ZeusTransformUtils.wrapperContextForParams(
            copyContext,
            Context::class.java,
            pluginId
        ) as Context

        copyContext = ZeusTransformUtils.wrapperContext(
            copyContext,
            pluginId
        ) as Context

        // The lambda both launches the activity and then checks whether this same wrapped context
        // is an Activity.
        var launchContext = copyContext
        MainThreadHelper.runOnUiThread {
            
            ZeusTransformUtils.startActivity(launchContext, intent, pluginId)
            // The enter transition is suppressed only when the launching context is an Activity.
            // Any failure here is swallowed after the activity has already been started.
            if (containerParams.isWebContainerBgTransparent ||
                containerParams.webContainerAnimationStyle == "none"
            ) {
                runCatching {
                    val activity = if (ZeusTransformUtils.instanceOf(launchContext, Activity::class.java)) {
                        ZeusTransformUtils.preCheckCast(
                            launchContext,
                            Activity::class.java,
                            pluginId
                        ) as Activity
                    } else {
                        null
                    }
                    activity?.overridePendingTransition(0, 0)
                }
            }
        }
    }
    
    /**
     * Finishing containers touches activities, so it is posted to the UI thread.
     */
    override fun closeAll() {
        MainThreadHelper.runOnUiThread {
            WebContainerContext.finishAll()
        }
    }
    
    /**
     * 构建参数
     *
     * 合并以下来源的参数：
     * 1. 传入的 params JSON
     * 2. URL 的 query 参数
     * 3. sslocal:// 协议中的 url 参数
     * 4. 默认参数（web_container_animation_style 等）
     */
    private fun buildParams(originalUrl: String, params: JSONObject): JSONObject {
        val allParams = JSONObject()

        // 1. 合并传入的 params
        runCatching {
            // Values are stored as strings: 1 becomes "1", and a nested object becomes its JSON
            // text. An exception midway keeps the keys already copied.
            params.keys().forEach { key ->
                val value = params.opt(key)
                if (key != null && key != "" && value != null) {
                    allParams.put(key, value.toString())
                }
            }
        }

        // 2. 合并 URL 的 query 参数
        runCatching {
            // Keys that are blank after trimming are skipped, but empty values are kept.
            UrlUtils.getQueryParameters(originalUrl).forEach { (key, value) ->
                if (key.isNotBlank()) {
                    allParams.put(key, value)
                }
            }
        }

        // 3. 合并 sslocal:// 协议的 query 参数
        if (originalUrl.startsWith(SSLOCAL_PREFIX)) {
            // Unlike steps 1 and 2, this step has no runCatching, so an exception from UrlUtils
            // here propagates to the caller.
            val embedUrl = UrlUtils.getQueryParameter(originalUrl, "url")
            UrlUtils.getQueryParameters(embedUrl).forEach { (key, value) ->
                if (key.isNotBlank()) {
                    allParams.put(key, value)
                }
            }
        }

        // 4. 设置默认参数
        val animationStyle = params.optString("web_container_animation_style", "")
        val needOutAnimation = params.optString("need_out_animation", "")
        
        // This default applies only when the caller gave no style. The three known legacy values
        // are copied across, and anything else, including an absent value, becomes "auto".
        if (animationStyle.isNullOrBlank()) {
            // 兼容旧参数
            when (needOutAnimation) {
                "auto_in_none_out" -> {
                    allParams.put(
                        "web_container_animation_style",
                        "auto_in_none_out"
                    )
                }
                
                "auto" -> {
                    allParams.put(
                        "web_container_animation_style",
                        "auto"
                    )
                }
                
                "none" -> {
                    allParams.put(
                        "web_container_animation_style",
                        "none"
                    )
                }

                else -> {
                    allParams.put(
                        "web_container_animation_style",
                        "auto"
                    )
                }
            }
        }
        
        return allParams
    }
    
    /**
     * An orientation of 1 selects the portrait class and 2 selects the landscape class. Any other
     * value follows SdkContext.isPortrait, so 0 on a portrait device yields portraitClass.
     */
    private fun pickActivityClass(
        orientation: Int,
        portraitClass: Class<out Activity>,
        landscapeClass: Class<out Activity>
    ): Class<out Activity> {
        return when (orientation) {
            1 -> portraitClass
            2 -> landscapeClass
            else -> if (SdkContext.isPortrait) portraitClass else landscapeClass
        }
    }
}
